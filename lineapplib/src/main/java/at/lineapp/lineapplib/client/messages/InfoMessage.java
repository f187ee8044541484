package at.lineapp.lineapplib.client.messages;

import com.google.gson.annotations.Expose;

import java.util.List;

public class InfoMessage extends ActionMessage{

	 public InfoMessage()
	{
		// Uses action info (2), which has no NetworkState.State of its own.
		super(ActionMessage.info , 0);
	}
	 
	 public  boolean isRequest;
	 
	 /**
	  * Friendly name
	  */
	 @Expose
	 public String 	name;
	 
	 /**
	  * User role this device belongs to
	  */
	 @Expose
	 public String 	role;
	 
	 /**
	  * Our own control port
	  */
	 @Expose
	 public int controlPort;
	 
	 /**
	  * Our UDP Port for voice data
	  */
	 @Expose
	 public int voicePort;
	 
	 /**
	  * The protocol we support
	  */
	 @Expose
	 public int protocol;

	 /**
	  * Device type
	  */
	 @Expose
	 public String type;
	 
	 /**
	  * Device platform
	  */
	 @Expose
	 public String platform;
	 
	 /**
	  * Line app version
	  */
	 @Expose
	 public String appversion;
	 
	 @Expose
	 public String deviceId;
	 
	 /**
	  * List of capabilities
	  */
	 @Expose
	 public  List<String> capabilities;
	 
	 @Expose
	 public  String bookingId;
	 
	 @Expose
	 public  String additionalCommands;



}
