/*
 * Checks and fetches licences. isValid first verifies the licence's signature over a comma-joined,
 * lowercased string of its fields through SignatureHandler, and only then checks that the current
 * time falls inside its activation and validity window. activate requests a licence for a device,
 * booking code and product type on a new background thread. It parses the JSON reply with the
 * shared Gson instance and hands the result, or null on failure, to the listener from that thread.
 */
package at.lineapp.lineapplib.licencing;

import at.lineapp.lineapplib.security.SignatureHandler;

import com.google.gson.Gson;

import java.util.Date;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class LicenceManager
{
    /**
     * Called once per activate call, on the worker thread, with the parsed reply or null; no
     * signature or date check happens before this call.
     */
    public interface ILicenceListener
    {
        void onValidated(Licence licence);
    }

    private static Gson gson = new Gson();

    public static boolean isValid(Licence licence)
    {
        // Builds the message, so device "AB12", code "x9", validTo 300, validFrom 100 and
        // lastActivation 150 give "ab12,x9,300,100,150"; this must match byte for byte the text
        // that was signed.
        boolean isValid = (licence != null) && SignatureHandler.isValidSignature((licence.deviceId() + "," + licence.bookingCode() + "," + licence.validTo() + "," + licence.validFrom() + "," + licence.lastActivation()).toLowerCase(), licence.checksum());

        if(isValid) // if checksum is not valid, there is no reason to check the timestamps
        {
            boolean inRange = false;

            if(licence != null)
            {
                Long ts = new Date().getTime();
                // All three timestamps are compared against Date.getTime(), so they are epoch
                // milliseconds; with the example values above and a current time of 200, the range
                // holds.
                inRange = (licence.lastActivation() <= ts) &&
                        (licence.validFrom() <= ts) &&
                        (licence.validTo() >= ts);
            }

            isValid = inRange;
        }

        return isValid;
    }

    public static void activate(Licence licence, ILicenceListener listener)
    {
        // Passes the normalised deviceId and bookingCode and the lowercase product name, so the
        // server sees the same forms used in the signed message.
        activate(licence.deviceId(), licence.bookingCode(), licence.type(), listener);
    }

    protected static void activate(final String deviceId, final String bookingCode, final String type, final ILicenceListener listener)
    {
        // A new thread is started on every call, so concurrent activations each get their own
        // request and their own listener callback.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Licence licence = null;
                try
                {
                    // api call
                    String url = "https://booking.vendor.example/api/licence/?id=" + deviceId + "&code=" + bookingCode + "&type=" + type + "&ts=" + Long.toString(System.currentTimeMillis());
                    // Masks the booking code before the URL is logged.
                    System.out.println("url = " + url.replace("&code=" + bookingCode, "&code=***"));
                    Connection connection = Jsoup.connect(url).ignoreContentType(true);
                    Connection.Response response = connection.execute();
                    String api = response.body();
                    System.out.println("api = " + api);
                    licence = parse(api);
                }
                catch (Exception e)
                {
                    System.out.println("error = " + e);
                    e.printStackTrace();
                }
                finally
                {
                    // null on any failure
                    listener.onValidated(licence);
                }

            }
        });
        thread.start();
    }

    /**
     * Any Gson error yields null, so a malformed reply looks the same to the listener as a failed
     * request.
     */
    private static Licence parse(String json)
    {
        try
        {
            return gson.fromJson(json, Licence.class);
        }
        catch (Exception e)
        {
            return null;
        }
    }

}
