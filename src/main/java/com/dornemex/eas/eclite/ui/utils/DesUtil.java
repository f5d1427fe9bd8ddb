/*
 * Encrypts bytes with DES in CBC mode with PKCS5 padding. The 8-byte key comes from the password's
 * UTF-8 bytes, truncated or zero-filled, and the same bytes are used as the IV.
 */
package com.dornemex.eas.eclite.ui.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil
{
    public static byte[] desEncrypt(byte[] bArray, String password) 
    		throws Exception {
        byte[] keybuf = new byte[8];
		byte []tmpbuf=password.getBytes("UTF-8");
		for(int i=0;i<tmpbuf.length&&i<8;i++)keybuf[i]=tmpbuf[i];

		 if(tmpbuf.length<8){
			 for(int i=tmpbuf.length;i<8;i++)keybuf[i]=0;
		}
		
		
    	SecretKeySpec skeySpec = new SecretKeySpec(keybuf, "DES");

		// 创建密码器
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		IvParameterSpec iv1=new  IvParameterSpec(keybuf);
		// 初始化
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv1);

		// Output is the input length rounded up to the next multiple of 8, with a full block added
		// when already aligned: 8 bytes in gives 16 bytes out.
		byte[] result = cipher.doFinal(bArray);

		return result;
    }

    
}
