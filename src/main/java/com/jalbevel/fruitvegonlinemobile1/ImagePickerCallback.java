package com.jalbevel.fruitvegonlinemobile1;

/**
 * Receives the outcome of an ImagePickerManager pick.
 */
public interface ImagePickerCallback {

    void onImageSelected(String imagePath);

    void onImageSelectionCancelled();

    void onImageSelectionError(String errorMessage);
}
