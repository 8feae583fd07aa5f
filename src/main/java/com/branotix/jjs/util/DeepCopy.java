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
    public static <T> T deepCopy(T object) throws RuntimeException{
        ByteArrayOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectOutputStream ois = null;
        ObjectInputStream ois2 = null;
        try{
            oos = new ByteArrayOutputStream();
            ois = new ObjectOutputStream(oos);
            ois.writeObject(object);
            ois.flush();

            bis = new ByteArrayInputStream(oos.toByteArray());
            ois2 = new ObjectInputStream(bis);
            Object obj = (Object)ois2.readObject();

            return (T) obj;

        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            if (ois != null){
                try {
                    ois.close();
                }catch (IOException e){
                    throw new RuntimeException(e);
                }

            }
            if (ois2 != null){
                try {
                    ois2.close();
                }catch (IOException e){
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
