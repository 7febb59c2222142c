/*
 * Copies a subclass's instance fields into and out of an Android Parcel by reflection. Only
 * non-static fields with a FieldNumber above 0 take part, sorted by that number, and each type
 * (int, long, String, boolean, byte, their arrays, Parcelable, Parcelable arrays, enums) has a
 * matching write and read call. writeFromParcel writes a 4-byte length slot, then the fields, then
 * fills in the slot; readFromParcelable reads that length, reads fields until it is used up, and
 * then moves to the end of the block. So a reader with fewer fields skips the extra bytes, and one
 * with more leaves the extra fields unset.
 */
package com.melvelia.basesdk.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 通过反射按{@link FieldNumber}顺序将字段读写到Parcel中，数据前带有长度前缀
 */

public class BaseParcelable 
{
    /**
     * 获取类中所有字段
     * 注：只包含非static且由{@link FieldNumber}修饰（值大于0）的字段
     * */
    private Field[] getInstanceFields(Class<?> clz) {
        // Only fields declared directly on clz are seen, so fields inherited from a superclass are
        // never written or read.
        List<Field> clazzInstanceFieldList = new ArrayList<Field>();
        Field[] fields = clz.getDeclaredFields();
        for(Field field : fields) {
            boolean isStatic = Modifier.isStatic(field.getModifiers());

            boolean isHasNumber = false;
            FieldNumber number = field.getAnnotation(FieldNumber.class);
            // A number of 0 or below counts as unannotated, and such fields are left out.
            if(number != null && number.value() > 0) isHasNumber = true;
            if(!isStatic && isHasNumber) clazzInstanceFieldList.add(field);
        }
        return clazzInstanceFieldList.toArray(new Field[0]);
    }

    private boolean isType(Field field, Class<?>... types){
        if(field == null) return false;
        Class<?> c = field.getType();
        // isAssignableFrom means int.class matches only an int field and Integer.class only an
        // Integer field, which is why callers pass both.
        for(Class<?> clz : types) if(clz.isAssignableFrom(c)) return true;
        return false;
    }

    private boolean isArrayType(Field field, Class<?>... types){
        if(field == null)  return false;
        if(field.getType().isArray()){
            Class<?> c = field.getType().getComponentType();
            for(Class<?> clz : types) if(clz.isAssignableFrom(c)) return true;
        }
        return false;
    }

    private boolean isParcelableClass(Field field){
        if(field == null)  return false;
        Class<?> c = field.getType();
        //不是枚举，不是数组，且实现了Parcelable接口
        return !c.isEnum() && !c.isArray() && Parcelable.class.isAssignableFrom(field.getType()) ;
    }

    private boolean isParcelableClassArray(Field field){
        if(field == null)  return false;
        Class<?> c = field.getType();
        //不是枚举，是数组，数组元素实现了Parcelable接口
        return !c.isEnum() && field.getType().isArray() && Parcelable.class.isAssignableFrom(field.getType().getComponentType());
    }

    private boolean isEnum(Field field){
        if(field == null)  return false;
        Class<?> c = field.getType();
        return c.isEnum();
    }

    /***
     * 从parcel中读取数据
     * 先读取数据长度，读满该长度后不再读取后续字段
     */
    public void readFromParcelable( Parcel in) {
        try {
            // This is the 4-byte length written by writeFromParcel; startPosition is taken after
            // it, so size counts field bytes only.
            int size = in.readInt();
            int startPosition = in.dataPosition();

            //利用反射获取所有成员变量，但不支持静态变量
            Field[] fields = getInstanceFields(this.getClass());
            Arrays.sort(fields, new FieldComparator());
            for (Field field : fields) {
                // Stops once size bytes are used: if the writer sent two fields and this class has
                // three, the third keeps its default.
                if((in.dataPosition()-startPosition)>=size) break;
                field.setAccessible(true);
                // The branch order matches writeFromParcel; each type must be read with the call
                // that wrote it, or every later field is read from the wrong offset.
                if(isType(field,int.class,Integer.class)) field.set(this, in.readInt());
                else if(isArrayType(field,int.class,Integer.class)) {
                    field.set(this, in.createIntArray());
                } else if(isType(field,long.class,Long.class)) field.set(this, in.readLong());
                else if(isArrayType(field,long.class,Long.class)) {
                    field.set(this, in.createLongArray());
                }else if(isType(field,String.class)) field.set(this, in.readString());
                else if(isArrayType(field,String.class)) {
                    field.set(this, in.createStringArray());
                }else if(isType(field,boolean.class,Boolean.class)) field.set(this, in.readByte() == 0 ? false : true);
                else if(isArrayType(field,boolean.class,Boolean.class)) {
                    field.set(this, in.createBooleanArray());
                }else if(isType(field,byte.class,Byte.class)) field.set(this, in.readByte());
                else if(isArrayType(field,byte.class,Byte.class)) {
                    field.set(this, in.createByteArray());
                }else if(isParcelableClass(field)) field.set(this, in.readParcelable(field.getDeclaringClass().getClassLoader()));
                else if(isParcelableClassArray(field)) field.set(this, in.createTypedArray((Parcelable.Creator)field.getType().getComponentType().getDeclaredField("CREATOR").get(null)));
                else if(isEnum(field)){
                    // Enums travel as their ordinal, with -1 for null, so reordering an enum's
                    // constants changes what earlier data decodes to.
                    int ordinal = in.readInt();
                    Object[] enums = field.getType().getEnumConstants();
                    field.set(this, ordinal == -1 ? null : enums[ordinal]);
                }
                else  {
                    Log.e("POS &&&", "read unknown type : " + field.getType());
                    // An unknown type ends the loop, because its size in the parcel cannot be
                    // known; the setDataPosition after the loop still skips the rest of the block.
                    break;
                }
            }
            // Fields this class does not know, or did not read, are skipped, so later reads start
            // after this object's data.
            in.setDataPosition(startPosition + size);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller sees no failure and the object may
            // be only partly filled.
            e.printStackTrace();
        }
    }

    /***
     * 将数据写入到parcel中
     * 先写入占位的长度，写完所有字段后再回填实际长度
     */
    public void writeFromParcel(Parcel dest, int flag) {
        try {
            int startPosition = dest.dataPosition();
            dest.writeInt(0);//size
            //利用反射获取所有成员变量，但不支持静态变量
            Field[] fields = getInstanceFields(this.getClass());
            Arrays.sort(fields, new FieldComparator());
            for (Field field : fields) {
                field.setAccessible(true);
                Object object = field.get(this);
                if(isType(field,int.class,Integer.class)) dest.writeInt((Integer) object);
                else if(isArrayType(field,int.class,Integer.class)) dest.writeIntArray((int[])object);
                else if(isType(field,long.class,Long.class)) dest.writeLong((Long) object);
                else if(isArrayType(field,long.class,Long.class)) dest.writeLongArray((long[])object);
                else if(isType(field,String.class)) dest.writeString((String) object);
                else if(isArrayType(field,String.class)) dest.writeStringArray((String[])object);
                else if(isType(field,boolean.class,Boolean.class)) dest.writeByte((byte) ((boolean) object ? 1 : 0));
                else if(isArrayType(field,boolean.class,Boolean.class)) dest.writeBooleanArray((boolean[])object);
                else if(isType(field,byte.class,Byte.class)) dest.writeByte((byte)object);
                else if(isArrayType(field,byte.class,Byte.class)) dest.writeByteArray((byte[])object);
                else if(isParcelableClass(field)) dest.writeParcelable((Parcelable) object, flag);
                else if(isParcelableClassArray(field)) dest.writeTypedArray((Parcelable[]) object, flag);
                else if(isEnum(field)) dest.writeInt(object == null?-1: ((Enum)object).ordinal());
                else  {
                    Log.e("POS &&&", "write unknown type : " + field.getType());
                    // Later fields are not written, but the length below still covers exactly what
                    // was written.
                    break;
                }
            }
            // This is the length of the field bytes without the 4-byte slot: starting at 100 and
            // ending at 140 gives 140 - 100 - 4 = 36.
            int size = dest.dataPosition() - startPosition - 4;
            // Jump back to overwrite the placeholder with the real length.
            dest.setDataPosition(startPosition);
            dest.writeInt(size);
            // writeInt left the position at startPosition + 4, so it is moved past the fields
            // again and the next write follows this block.
            dest.setDataPosition(startPosition+size+4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders fields by ascending FieldNumber and puts unannotated fields last; getInstanceFields
     * passes only annotated ones, so in practice only the first branch runs.
     */
    private static class FieldComparator implements Comparator<Field> {

        @Override
        public int compare(Field field1, Field field2) {
            FieldNumber number1 = field1.getAnnotation(FieldNumber.class);
            FieldNumber number2 = field2.getAnnotation(FieldNumber.class);

            if(number1 != null && number2 != null){
                int value1 = number1.value();
                int value2 = number2.value();
                // Equal numbers compare as 0, and Arrays.sort keeps such fields in
                // getDeclaredFields order, which Java does not specify.
                if(value1 <value2) return -1;
                else if(value1 == value2) return 0;
                else return 1;
            }else if(number1 != null) return -1;
            else if(number2 != null) return 1;
            else return 0;
        }
    }
}
