/*
 * Holds one licence for a product: the device id and booking code are supplied locally, while the
 * checksum and the three timestamps are filled by Gson from JSON through their serialized names.
 * The string getters turn null into an empty string, and deviceId and bookingCode are also
 * lowercased and trimmed, so LicenceManager builds both its request and its signed message from
 * normalised values. update() lets a freshly parsed reply overwrite this object's data while the
 * object keeps its product.
 */
package at.lineapp.lineapplib.licencing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Licence
{
    /**
     * type() lowercases these names, so CAST becomes "cast" and FLUX becomes "flux".
     */
    public enum Product
    {
        CAST, FLUX
    }

    @SerializedName("check")
    @Expose
    private String checksum = "";
    @SerializedName("valid_to")
    @Expose
    private Long validTo;
    @SerializedName("valid_from")
    @Expose
    private Long validFrom;
    @SerializedName("last_activation")
    @Expose
    private Long lastActivation;

    private String deviceId;
    private String bookingCode;
    private Product product;

    public Licence(Product product)
    {
        this.product = product;
    }

    public String deviceId()
    {
        if (deviceId == null)
        {
            return "";
        }
        // Lowercases and then trims, so " AB12Cd " becomes "ab12cd"; this exact form goes into the
        // signed message that LicenceManager checks.
        return deviceId.toLowerCase().trim();
    }

    public void deviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String bookingCode()
    {
        if (bookingCode == null)
        {
            return "";
        }
        return bookingCode.toLowerCase().trim();
    }

    public void bookingCode(String bookingCode)
    {
        this.bookingCode = bookingCode;
    }

    public Long validFrom()
    {
        return validFrom;
    }

    public void validFrom(Long validFrom)
    {
        this.validFrom = validFrom;
    }

    public Long validTo()
    {
        return validTo;
    }

    public void validTo(Long validTo)
    {
        this.validTo = validTo;
    }

    public Long lastActivation()
    {
        return lastActivation;
    }

    public void lastActivation(Long lastActivation)
    {
        this.lastActivation = lastActivation;
    }

    /**
     * Unlike deviceId and bookingCode, the checksum is returned without any case change, because
     * it is passed on as the base64 signature.
     */
    public String checksum()
    {
        if (checksum == null)
        {
            return "";
        }
        return checksum;
    }

    public void checksum(String checksum)
    {
        this.checksum = checksum;
    }

    public String type()
    {
        if (product == null)
        {
            return "";
        }
        return product.toString().toLowerCase();
    }

    public Product product()
    {
        return product;
    }

    /**
     * Reads the raw fields rather than the getters, so unset values print as "null" instead of the
     * empty strings the getters return.
     */
    @Override
    public String toString()
    {

        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(deviceId).append(", ");
        builder.append("code=").append(bookingCode).append(", ");
        builder.append("lastActivation=").append(lastActivation).append(", ");
        builder.append("validFrom=").append(validFrom).append(", ");
        builder.append("validTo=").append(validTo).append(", ");
        builder.append("checksum=").append(checksum);

        return builder.toString();
    }

    /**
     * Copies every data field except product, so this object keeps its own product whatever the
     * source holds.
     */
    public void update(Licence licence)
    {
        this.deviceId = licence.deviceId;
        this.bookingCode = licence.bookingCode;
        this.checksum = licence.checksum;
        this.lastActivation = licence.lastActivation;
        this.validFrom = licence.validFrom;
        this.validTo = licence.validTo;
    }
}
