/*
 * Checks the device data classes' parcel format with generic reflection tests and a few hand-built
 * payloads. Each class in DATA_CLASSES gets a default instance from its public CREATOR and has
 * every FieldNumber-annotated field filled with a distinct sample. The instance is then written,
 * read back and compared field by field, with a trailing int proving the reader consumed exactly
 * what the writer wrote. Hand-written TriggerInfo parcels show that a payload starts with its byte
 * length, so shorter payloads leave defaults and longer ones are skipped. The remaining tests
 * cover toString masking, DukptCalcInfo's byte layout and TriggerInfo's predicates.
 */
package com.melvelia.basesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.card.ATR;
import com.melvelia.basesdk.card.MoneyValue;
import com.melvelia.basesdk.device.emv.AID;
import com.melvelia.basesdk.device.hsm.DeviceTUSN;
import com.melvelia.basesdk.device.hsm.HSMVersion;
import com.melvelia.basesdk.device.hsm.PreventState;
import com.melvelia.basesdk.device.hsm.TriggerInfo;
import com.melvelia.basesdk.device.icc.ICCCardSearchResult;
import com.melvelia.basesdk.device.msr.MSRTrackData;
import com.melvelia.basesdk.device.picc.PICCCardSearchResult;
import com.melvelia.basesdk.device.pinpad.DukptCalcInfo;
import com.melvelia.basesdk.device.pinpad.KeyboardPosition;
import com.melvelia.basesdk.device.pinpad.PinBlockBuildInfo;
import com.melvelia.basesdk.device.terminal.TerminalSpec;
import com.melvelia.basesdk.utils.FieldNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class DataClassesTest {

    private static final Class<?>[] DATA_CLASSES = {ATR.class, MoneyValue.class, AID.class, DeviceTUSN.class,
            HSMVersion.class, TriggerInfo.class, ICCCardSearchResult.class, MSRTrackData.class,
            PICCCardSearchResult.class, DukptCalcInfo.class, KeyboardPosition.class, PinBlockBuildInfo.class,
            TerminalSpec.class};

    /**
     * getField finds only public fields. A class without a public static CREATOR throws
     * NoSuchFieldException and fails the test.
     */
    private static Parcelable.Creator<?> creator(Class<?> c) throws Exception {
        return (Parcelable.Creator<?>) c.getField("CREATOR").get(null);
    }

    /**
     * n is the field's 1-based position among the annotated fields, so two fields of the same type
     * get different values and a swapped read order fails the comparison.
     */
    private static Object sample(Class<?> t, int n) {
        if (t == int.class) return 100 + n;
        if (t == long.class) return 1000L + n;
        if (t == boolean.class) return true;
        if (t == byte.class) return (byte) n;
        if (t == String.class) return "s" + n;
        // The second byte is above 0x7F, which is negative as a Java byte.
        if (t == byte[].class) return new byte[]{(byte) n, (byte) 0xA0};
        // A field of any other type fails loudly, so a new field type must be given a sample here.
        throw new AssertionError("no sample for " + t);
    }

    @Test
    public void everyDataClassRoundTripsThroughAParcel() throws Exception {
        for (Class<?> c : DATA_CLASSES) {
            // An empty parcel reads as size 0, so the CREATOR gives an instance with all defaults.
            Object in = creator(c).createFromParcel(Parcel.obtain());
            List<Field> fields = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                // Only FieldNumber fields are compared; other fields are not part of the checked
                // format.
                if (f.getAnnotation(FieldNumber.class) == null) continue;
                f.setAccessible(true);
                fields.add(f);
                // fields.size() is read after the add, so the first annotated field gets sample 1.
                f.set(in, sample(f.getType(), fields.size()));
            }
            // Stops a class with no annotated fields from passing with nothing compared.
            assertFalse(c.getSimpleName(), fields.isEmpty());
            Parcel p = Parcel.obtain();
            ((Parcelable) in).writeToParcel(p, 0);
            // A marker written after the object: if the reader stops short or reads too far, the
            // next int is not this value.
            p.writeInt(0x5EED);
            // Rewinds to the start so the reader sees exactly what was written.
            p.setDataPosition(0);
            Object out = creator(c).createFromParcel(p);
            assertEquals(c.getSimpleName() + " read all it wrote", 0x5EED, p.readInt());
            for (Field f : fields) {
                // deepEquals compares byte arrays by content; plain equals would compare identity.
                assertTrue(c.getSimpleName() + "." + f.getName(), Objects.deepEquals(f.get(in), f.get(out)));
            }
        }
        Parcel p = Parcel.obtain();
        // The constant is followed by 99. The first read returns the same constant, and the second
        // read starts at the 99 and returns null.
        PreventState.TRANSFER_PREVENT_STATE_SN_NOT_EXIST.writeToParcel(p, 0);
        p.writeInt(99);
        p.setDataPosition(0);
        assertEquals(PreventState.TRANSFER_PREVENT_STATE_SN_NOT_EXIST, PreventState.CREATOR.createFromParcel(p));
        assertNull(PreventState.CREATOR.createFromParcel(p));
    }

    @Test
    public void olderPayloadFillsFieldsInNumberOrderAndLeavesTheRestAtDefaults() {
        // An older writer that knew only fields #1 and #2 of TriggerInfo.
        Parcel p = Parcel.obtain();
        // 8 is the byte length of the two ints that follow.
        p.writeInt(8);
        p.writeInt(5);
        p.writeInt(7);
        p.setDataPosition(0);
        TriggerInfo info = TriggerInfo.CREATOR.createFromParcel(p);
        assertEquals(5, info.getTriggeringRegisterValue());
        assertEquals(7, info.getCurrentRegisterValue());
        // Fields with no data in the payload keep their default of 0.
        assertEquals(0, info.getTriggerCount());
        assertEquals(0, info.getTriggerMode());
    }

    @Test
    public void newerPayloadSkipsTheFieldsItDoesNotKnow() {
        // A newer writer with a fifth int field after TriggerInfo's four, then the next value.
        Parcel p = Parcel.obtain();
        // 20 bytes = five ints, one more than TriggerInfo reads.
        p.writeInt(20);
        for (int i = 1; i <= 5; i++) p.writeInt(i);
        p.writeInt(0x5EED);
        p.setDataPosition(0);
        TriggerInfo info = TriggerInfo.CREATOR.createFromParcel(p);
        // The fourth value, 4, lands in the mode. The length lets the reader jump past the fifth,
        // so the marker is read next.
        assertEquals(4, info.getTriggerMode());
        assertEquals(0x5EED, p.readInt());
    }

    @Test
    public void toStringPrintsByteArraysAsHexAndNull() {
        // Bytes print as upper-case hex with no separators, and a null array prints as null.
        assertEquals("ATR{atr=0AFF, histBytes=null}", new ATR(new byte[]{0x0A, (byte) 0xFF}, null).toString());
    }

    @Test
    public void swipedCardPrintsNoCardData() {
        MSRTrackData card = new MSRTrackData();
        // The track is 37 bytes, and toString reports only that count. The card number is masked
        // to its last four digits, and expiry and service code do not appear.
        card.setTrack2("4111111111111111=29121010000012345678".getBytes());
        card.setCardNo("4111111111111111");
        card.setExpiryDate("2912");
        card.setServiceCode("101");
        String text = card.toString();
        assertTrue(text, text.contains("track2=37 bytes") && text.contains("cardNo='****1111'"));
        assertFalse(text, text.contains("411111") || text.contains("2912") || text.contains("101"));
    }

    @Test
    public void dukptBytesRoundTrip() {
        // Each array is written as a 4-byte big-endian length and then its bytes: 2, AA BB, 1, 01,
        // 11 bytes in all.
        DukptCalcInfo info = new DukptCalcInfo(new byte[]{(byte) 0xAA, (byte) 0xBB}, new byte[]{0x01});
        byte[] bytes = info.toBytes();
        assertArrayEquals(new byte[]{0, 0, 0, 2, (byte) 0xAA, (byte) 0xBB, 0, 0, 0, 1, 1}, bytes);
        DukptCalcInfo back = DukptCalcInfo.form(bytes);
        assertArrayEquals(info.getData(), back.getData());
        assertArrayEquals(info.getKsn(), back.getKsn());
        // Seven zero bytes give a first length of 0 and then only three bytes, too few for the
        // second length, so form returns null, as it does for null input.
        assertNull(DukptCalcInfo.form(new byte[7]));
        assertNull(DukptCalcInfo.form(null));
    }

    @Test
    public void triggerInfoAnswersItsThreeQuestions() {
        // triggering register, current register, count, mode
        TriggerInfo removable = new TriggerInfo(5, 0, 1, TriggerInfo.TRIGGER_LEVEL_REMOVE_BY_BACKEND);
        assertTrue(removable.isTriggerEnabled());
        assertFalse(removable.isTriggering());
        assertTrue(removable.needRemoveTrigger());

        // Equal register values mean triggering. With removal by any data, no removal is asked
        // for.
        TriggerInfo triggering = new TriggerInfo(5, 5, 1, TriggerInfo.TRIGGER_LEVEL_REMOVE_BY_ANY_DATA);
        assertTrue(triggering.isTriggering());
        assertFalse(triggering.needRemoveTrigger());

        // The disabled mode turns off both the enabled and the removal answers.
        TriggerInfo disabled = new TriggerInfo(5, 0, 1, TriggerInfo.TRIGGER_LEVEL_DISABLED);
        assertFalse(disabled.isTriggerEnabled());
        assertFalse(disabled.needRemoveTrigger());
    }
}
