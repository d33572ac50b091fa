/*
 * Converts between integers and little-endian byte arrays (lowest byte first); byteArrayToInt
 * reverses intToByteArray.
 */
package com.fenvevia.clip.sdk.util;

/**
 * 整数和字节数组的相互转换
 *
 */
public class TransFormUtil
{
	/**
	 * int 转字节数组 
	 * @param value 整数
	 * @return 字节数组
	 */
	public static byte[] intToByteArray(int value)  
    {   
        // Example: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. The byte cast keeps only the low 8
        // bits, so the sign-extending shift of the top byte does no harm.
        return new byte[] {   
            (byte) (value & 0xFF),   
            (byte) ((value & 0xFF00) >> 8),   
            (byte) ((value & 0xFF0000) >> 16),   
            (byte) ((value & 0xFF000000) >> 24)   
        };   
    } 
	
	/**
	 * short 转字节数组 
	 * @param s 短整数
	 * @return 字节数组
	 */
	public static byte[] shortToByteArray(short s)  
    {   
        final byte[] buf = new byte[2];   
        // Low byte first, then the shifted high byte; masking with 0xFF drops the sign bits
        // brought in by the arithmetic shift.
        buf[0] = Short.valueOf((short)(s & 0xFF)).byteValue();   
        s >>= 8;   
        buf[1] = Short.valueOf((short)(s & 0xFF)).byteValue();   
        return buf;   
    } 
	
	/**
	 * 字节数组转 int
	 * @param byteArray 字节数组
	 * @return 整数
	 */
	public static int byteArrayToInt(byte[] byteArray)  
    {   
        int nSize = byteArray.length;   
        if (nSize == 0)   
        {   
            return 0;   
        }   
        else if (nSize == 1)   
        {   
            // A single byte is read as unsigned, so 0xFF gives 255.
            return byteArray[0] >= 0 ? byteArray[0] : (256 + byteArray[0]);   
        }
        else if(nSize <= 4){
        	int value = 0;   
            // Builds the value from the highest index down: {0x78, 0x56, 0x34, 0x12} gives 0x12,
            // then 0x1234, then 0x123456, and adding byte 0 makes 0x12345678.
            for (int i = nSize - 1; i > 0; i--)   
            {   
            	value += byteArray[i] >= 0 ? byteArray[i] : (256 + byteArray[i]);   
                value = value << 8;   
            }   
            value += byteArray[0]  >= 0 ? byteArray[0] : (256 + byteArray[0]);
            return value; 
        }
        else
        {
        	 try{
        		 // Longer arrays use only their last four bytes; if that extraction throws, the
        		 // result is 0.
        		 int offset = nSize - 4;
        		 byte[] byteTemp = ArrayUtil.subArray(byteArray, offset, 4);
        		 return byteArrayToInt(byteTemp);
        	 }catch(Exception e){
          	}
        	 return 0;
        }
            
        
    }
}
