/*
 * Provides static one-line functions, each of which calls one platform method on the object it is
 * given and returns that method's result, if any, unchanged. No state is shared and no call order
 * is required. All overloads are named m, so the compiler and Java callers tell them apart by
 * parameter types alone.
 */
package androidx.activity

import android.content.res.Configuration
import android.view.ViewOutlineProvider
import android.window.OnBackInvokedDispatcher
import androidx.constraintlayout.helper.widget.Layer
import androidx.constraintlayout.utils.widget.ImageFilterButton
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintHelper
import androidx.constraintlayout.widget.VirtualLayout

/** Static wrappers around platform view, dialog and configuration APIs. */
object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
  @JvmStatic
  fun m(commonHelper: Layer): Float = commonHelper.getElevation()

  @JvmStatic
  fun m(constraintHelper: ConstraintHelper): Float = constraintHelper.getElevation()

  @JvmStatic
  fun m(constraintHelper: VirtualLayout): Float = constraintHelper.getElevation()

  /**
   * Dialog only exposes this dispatcher from API level 33, so callers must check the level first.
   */
  @JvmStatic
  fun m(dialog: ComponentDialog): OnBackInvokedDispatcher = dialog.getOnBackInvokedDispatcher()

  /**
   * Writes the public field on the caller's Configuration in place, so anyone holding that object
   * sees the new mode.
   */
  @JvmStatic
  fun m(config: Configuration, colorMode: Int) {
    config.colorMode = colorMode
  }

  /**
   * Invalidating makes the view ask its outline provider again, which is needed after anything
   * that changes the outline's shape.
   */
  @JvmStatic
  fun m(previewDrawableV33: ImageFilterButton) {
    previewDrawableV33.invalidateOutline()
  }

  @JvmStatic
  fun m(previewDrawableV33: ImageFilterButton, provider: ViewOutlineProvider) {
    previewDrawableV33.setOutlineProvider(provider)
  }

  /**
   * Clipping limits the view's drawing to the outline that its current provider supplies.
   */
  @JvmStatic
  fun m(previewDrawableV33: ImageFilterButton, clipToOutline: Boolean) {
    previewDrawableV33.setClipToOutline(clipToOutline)
  }

  @JvmStatic
  fun m(previewDrawableV33: ImageFilterView) {
    previewDrawableV33.invalidateOutline()
  }

  @JvmStatic
  fun m(previewDrawableV33: ImageFilterView, provider: ViewOutlineProvider) {
    previewDrawableV33.setOutlineProvider(provider)
  }

  @JvmStatic
  fun m(previewDrawableV33: ImageFilterView, clipToOutline: Boolean) {
    previewDrawableV33.setClipToOutline(clipToOutline)
  }
}
