/*
 * Builds action messages. Hello messages are parsed from UTF-8 bytes or from a JSON string with a
 * Gson that reads only @Expose fields. State messages come from a fixed table keyed by action
 * code.
 */
package at.lineapp.lineapplib.client.messages;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionMessageFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(ActionMessageFactory.class);

	public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * One shared instance per state action; hello, info and log have no entry, so their lookups
	 * return null.
	 */
	private static HashMap<Integer, ActionMessage> stateMessages = new HashMap<Integer, ActionMessage>(){
		private static final long serialVersionUID = 3984613925215216701L;
	{
		put(ActionMessage.available, new AvailableMessage());
		put(ActionMessage.addAuth, new AddAuthMessage());
		put(ActionMessage.denyAuth, new DenyAuthMessage());
		put(ActionMessage.active, new ActiveMessage());
		put(ActionMessage.ptt, new PttMessage());
		put(ActionMessage.addPerma, new AddPermaMessage(AddPermaMessage.DEFAULT));
		put(ActionMessage.denyPerma, new DenyPermaMessage());
	}};
	
	
	public static HelloMessage getHelloMessage(byte[] jsonBytes) {

		HelloMessage msg = null;
		
		// Null or empty input gives null rather than an exception.
		if (jsonBytes == null || jsonBytes.length == 0)
		{
			return msg;
		}
		
		msg = getHelloMessage(new String(jsonBytes, StandardCharsets.UTF_8));
		
		return msg;
	}
	
	public static HelloMessage getHelloMessage(String json) {

		HelloMessage msg = null;
		
		if (json == null || json.isEmpty() ||json.length() == 0)
		{
			return msg;
		}
		
		try
		{
			logger.debug("hello msg = {}", json);
			msg = gson.fromJson(json, HelloMessage.class);
		}
		catch (Exception e)
		{
			msg = null;
		}
		
		return msg;
	}
	
	public static ActionMessage getStateMessage(int action, int metadata)
	{
		ActionMessage ret = stateMessages.get(action);
		
		if(ret != null)
		{
			// Overwrites the metadata on the shared instance, so a reference returned earlier sees
			// the new value too.
			ret.setMetaData(metadata);
		}
		
		return ret;
	}
	
}
