/*
 * Hello message whose exposed fields are read from and written to JSON. getChecksum hashes a
 * fixed, lowercased concatenation of field names and values through
 * NetworkUtils.getAdler32Checksum. The avatar field holds Base64 text that getAvatar decodes on
 * demand.
 */
package at.lineapp.lineapplib.client.messages;

import at.lineapp.lineapplib.utils.network.NetworkUtils;
import at.lineapp.lineapplib.utils.text.Base64;

import com.google.gson.annotations.Expose;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HelloMessage extends ActionMessage{
	
	 @Expose
	 public String name;
	 @Expose
	 public String avatar;
	 
	 @Expose
	 public String role;

	 @Expose
	 public int controlPort;
	 @Expose
	 public int voicePort;
	 @Expose
	 public int protocol;
	 
	 @Expose
	 public String type;
	 @Expose
	 public String platform;
	 @Expose
	 public String appversion;
	 @Expose
	 public String deviceId;
	 
	 @Expose
	 public List<String> capabilities;
	 @Expose
	 public  String bookingId;
	 
	 /**
	  * Transient and excluded in both directions, so Gson never reads or writes it.
	  */
	 @Expose(serialize=false, deserialize= false)
	 public transient long thisPackageChecksum;

	public HelloMessage()
	{
		super(ActionMessage.hello , 0);
	}

	@Override
	public String toString()
	{
		StringBuffer out = new StringBuffer("hello ");
	
		out.append(deviceId);	out.append(" ");
		out.append(name);		out.append(" ");
		
		return out.toString();
	}
	
	
	public long getChecksum()
	{
		long checksum = 0;
		
		// Keys go in alphabetical order, and null strings appear as "null"; for example, a null
		// name adds "namenull".
		String toBeChecksumed = new StringBuilder("appversion").append(appversion).toString();
		toBeChecksumed +=("bookingid"+bookingId);
		toBeChecksumed +=("capabilities"+getCapabilitiesString());
		toBeChecksumed +=("controlport"+controlPort);
		toBeChecksumed +=("deviceid"+deviceId);
		toBeChecksumed +=("name"+name);
		toBeChecksumed +=("platform"+platform);
		toBeChecksumed +=("protocol"+protocol);
		toBeChecksumed +=("role"+role);
		toBeChecksumed +=("type"+type);
		toBeChecksumed +=("voiceport" + voicePort);
		
		// Lowercasing with Locale.ROOT makes the checksum ignore case and keeps it independent of
		// the default locale.
		toBeChecksumed = toBeChecksumed.toLowerCase(Locale.ROOT);
		checksum = NetworkUtils.getAdler32Checksum(toBeChecksumed.getBytes(StandardCharsets.UTF_8));
		return checksum;
	}
	
	public byte[] getAvatar()
	{
		byte[] ret = null;
		
		// On a decoding exception the stack trace is printed and null is returned.
		try {
			ret = Base64.decode(avatar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	private String getCapabilitiesString()
	{
		String ret = "";
		
		if(capabilities != null)
		{
			// Sorts the list in place, so capability order does not change the checksum; ["b","a"]
			// gives "ab".
			Collections.sort(capabilities);
			for(String cap : capabilities)
			{
				ret += cap;
			}
		}
		
		return ret;
	}
}
