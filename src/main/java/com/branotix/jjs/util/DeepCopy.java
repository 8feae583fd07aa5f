/*
 * Makes an independent copy of an object graph by writing it to an in-memory byte array and
 * reading it back.
 */
package com.branotix.jjs.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 深度拷贝
 */
public class DeepCopy {
    /**
     * Every object reachable from the argument must be Serializable. Any failure, such as a
     * NotSerializableException, is rethrown wrapped in a RuntimeException. A null argument comes
     * back as null.
     */
    public static <T> T deepCopy(T object) throws RuntimeException{
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try{
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();

            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            return (T) ois.readObject();

        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            // Only the object streams are closed; closing them also closes the byte-array streams
            // they wrap.
            if (oos != null){
                try {
                    oos.close();
                }catch (IOException e){
                    throw new RuntimeException(e);
                }

            }
            if (ois != null){
                try {
                    ois.close();
                }catch (IOException e){
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
