/*
 * A Robolectric test that calls the static overloads of
 * ComponentDialog$$ExternalSyntheticApiModelOutline0.m on constraint-layout widgets, a
 * ComponentDialog and a Configuration. It then reads the results back through the ordinary
 * platform getters.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewOutlineProvider;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.VirtualLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Kotlin outline wrappers reach the platform calls they name. */
@RunWith(RobolectricTestRunner.class)
public class ComponentDialogOutlineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wrappersReadElevationAndSetOutlines() {
        Layer layer = new Layer(context);
        layer.setElevation(3f);
        // The expected value is the elevation set just before, compared with zero tolerance.
        assertEquals(3f, ComponentDialog$$ExternalSyntheticApiModelOutline0.m(layer), 0f);
        VirtualLayout virtual = new Flow(context);
        virtual.setElevation(5f);
        assertEquals(5f, ComponentDialog$$ExternalSyntheticApiModelOutline0.m(virtual), 0f);
        // The same Flow is passed again, cast to ConstraintHelper, so the compiler picks a
        // different overload by static type; that overload must also give 5.
        assertEquals(5f, ComponentDialog$$ExternalSyntheticApiModelOutline0.m((androidx.constraintlayout.widget.ConstraintHelper) virtual), 0f);

        // Only a non-null result is required here.
        assertNotNull(ComponentDialog$$ExternalSyntheticApiModelOutline0.m(new ComponentDialog(context)));

        Configuration config = new Configuration();
        // Two color-mode bits joined by OR; the assertion expects colorMode to hold exactly this
        // combined value.
        int mode = Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_YES | Configuration.COLOR_MODE_HDR_YES;
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(config, mode);
        assertEquals(mode, config.colorMode);

        ImageFilterButton button = new ImageFilterButton(context);
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(button, ViewOutlineProvider.BOUNDS);
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(button, true);
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(button);
        // Both checks read the widget's own getters after all three calls, so the state left by
        // the whole sequence is what gets tested.
        assertSame(ViewOutlineProvider.BOUNDS, button.getOutlineProvider());
        assertTrue(button.getClipToOutline());

        ImageFilterView view = new ImageFilterView(context);
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(view, ViewOutlineProvider.PADDED_BOUNDS);
        // False here, against true for the button, so each clip value is seen once across the two
        // widgets.
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(view, false);
        ComponentDialog$$ExternalSyntheticApiModelOutline0.m(view);
        assertSame(ViewOutlineProvider.PADDED_BOUNDS, view.getOutlineProvider());
        assertFalse(view.getClipToOutline());
    }
}
