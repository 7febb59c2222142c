package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Picks an image from the gallery and reports its path to the callback. Must be constructed
 * before the activity is started (in onCreate), because it registers an activity result launcher.
 */
public class ImagePickerManager {

    private final ComponentActivity activity;
    private final ImagePickerCallback callback;
    private final ActivityResultLauncher<Intent> imagePickerLauncher;

    public ImagePickerManager(ComponentActivity activity, final ImagePickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        imagePickerLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled pick and an OK result with no data intent both end here as
                        // a cancellation.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Uri uri = result.getData().getData();
                            // An OK result whose intent carries no URI reports nothing.
                            if (uri != null) {
                                try {
                                    String realPath = getRealPathFromURI(uri);
                                    // The DATA column can be missing or null for some providers. In
                                    // that case the URI string is reported instead, so the image
                                    // field holds either a file path or a content URI.
                                    callback.onImageSelected(realPath != null && !realPath.isEmpty()
                                            ? realPath : uri.toString());
                                } catch (Exception e) {
                                    callback.onImageSelectionError(e.getMessage());
                                }
                            }
                        } else {
                            callback.onImageSelectionCancelled();
                        }
                    }
                });
    }

    /**
     * Asks for any image type. The result arrives in the launcher callback.
     */
    public void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            imagePickerLauncher.launch(intent);
        } catch (Exception e) {
            callback.onImageSelectionError(e.getMessage());
        }
    }

    /**
     * Returns the file path stored in the media DATA column. It returns null when the query finds
     * no row, the column is absent, or the query throws. The cursor is always closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the column is missing, and the catch below turns
                // that into a null result.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            Log.e("ImagePickerManager", "Error getting path from URI: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
