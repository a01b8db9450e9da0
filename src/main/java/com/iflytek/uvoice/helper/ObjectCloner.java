/*
 * Makes a deep copy by writing an object graph to an in-memory byte array with Java serialization
 * and reading it back.
 */
package com.iflytek.uvoice.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 直接通过对象序列化操作实现对象的深复制。
 *
 */
public class ObjectCloner {  
    /**
     * 实现对象的深复制
     * @param obj 原始对象
     * @return 新对象
     */
	public static Object deepCopy(Object obj) {  
        // Every object in the graph must be Serializable; any failure is printed and turns into a
        // null result, so callers must check for null.
        try {  
            ByteArrayOutputStream bo = new ByteArrayOutputStream();  
            ObjectOutputStream oo = new ObjectOutputStream(bo);  
            oo.writeObject(obj);  
              
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());  
            ObjectInputStream oi = new ObjectInputStream(bi);  
              
            return(oi.readObject());  
        }  
        catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }  
    }
}
