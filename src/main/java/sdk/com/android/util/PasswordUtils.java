/*
 * Turns a password into a UUID: encrypt hashes it with MD5 twice, and encryptPassword splits the
 * 16-byte result into two big-endian longs.
 */
package sdk.com.android.util;

import edu.weltedor.common.serialization.bytebean.codec.DefaultNumberCodecs;

import java.security.MessageDigest;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;

public class PasswordUtils {
	
	public static UUID encryptPassword(String passwd){
		//encrypt the password text and return UUID
		byte[] bytes = encrypt(passwd);
		 
		// Bytes 0 to 7 give the high half of the UUID and bytes 8 to 15 give the low half.
		long mostSigBits = DefaultNumberCodecs.getBigEndianNumberCodec().bytes2Long(ArrayUtils.subarray(bytes, 0, 8), 8);
		long  leastSigBits = DefaultNumberCodecs.getBigEndianNumberCodec().bytes2Long(ArrayUtils.subarray(bytes, 8, 16), 8);
		
		return new UUID(mostSigBits,leastSigBits);
	}
	
	private static byte[]  encrypt(String passwd){ 
		// start to encrypt the password text 
		byte[] ret = null;
		try{
			MessageDigest  messageDigest = MessageDigest.getInstance("MD5");
			// UTF-16BE uses two bytes per BMP character, so "a" becomes 00 61 and tmp1 ends up 4
			// bytes long with the two prefix bytes.
			byte[] passwordBytes = passwd.getBytes("UTF-16BE");
			byte[] tmp1=new byte[passwordBytes.length+2];
			tmp1[0]='t';
			tmp1[1]='t';
			System.arraycopy(passwordBytes, 0, tmp1, 2, passwordBytes.length);
			// The first digest is always 16 bytes, which is why tmp3 is 3 prefix bytes plus 16.
			byte[] tmp2=messageDigest.digest(tmp1);
			byte[] tmp3=new byte[19];
			tmp3[0]='h';
			tmp3[1]='e';
			tmp3[2]='h';
			System.arraycopy(tmp2, 0, tmp3, 3, 16);
			ret=messageDigest.digest(tmp3);
		}catch(Exception e){
			e.printStackTrace();
			// A null password throws inside the try block and also ends here, returning an empty
			// array.
			ret=new byte[0];
		}
		return ret;
	}

}
