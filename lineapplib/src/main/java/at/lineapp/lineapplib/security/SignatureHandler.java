/*
 * Verifies SHA256withRSA signatures against a fixed list of base64 X.509 certificates.
 * isValidSignature tries the certificates in list order and accepts the message as soon as one
 * certificate's public key verifies the signature. It returns false if none does or if the list is
 * empty. Each attempt decodes the certificate and the signature again, and any decoding or crypto
 * error counts as a failed match instead of reaching the caller. Trailing zero bytes are stripped
 * from both the message bytes and the signature bytes before verification.
 */
package at.lineapp.lineapplib.security;

import at.lineapp.lineapplib.utils.text.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

public class SignatureHandler
{
    // base64 encoded X.509 certificates whose keys may sign a licence
    public static final ArrayList<String> certificates = new ArrayList<String>()
    {{
        add("MIICLDCCAZWgAwIBAgIBATANBgkqhkiG9w0BAQ0FADBcMQswCQYDVQQGEwJBVDEPMA0GA1UECBMGVmllbm5hMQ8wDQYDVQQHEwZWaWVubmExFTATBgNVBAoTDExJTkVBUFAgR21iSDEUMBIGA1UECxMLSGVhZHF1YXJ0ZXIwHhcNMTQwODE1MDgwMDAwWhcNMTUxMTE1MDgwMDAwWjBcMQswCQYDVQQGEwJBVDEPMA0GA1UECBMGVmllbm5hMQ8wDQYDVQQHEwZWaWVubmExFTATBgNVBAoTDExJTkVBUFAgR21iSDEUMBIGA1UECxMLSGVhZHF1YXJ0ZXIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALORXeYfenA+NQiwnrKVf+CWllnOKfVFgydWel0KbKRLzY04WgZJhKuseyRFshFlUDqe1zXW+nRHImeIXhT+yL7f13d3ujuS5tQByqh42/TUm53ReEIOIhHiBRFsYiP6Mk0/mVh5Tulp/887oR6NCuk41MI8I2oQdrtzP3hpkua7AgMBAAEwDQYJKoZIhvcNAQENBQADgYEAK5LQ0Pr8mB1I8WmvTVOq0BdTHKwkU7bC8KT4ZnpuT2kaXk7kwWGWT9pK0AErtTH45+BgB7z3bCgHqSyV4wgoMGOKxxMmfDhTv1LniRON5fMQo3sNeAOa4wDD4dY9zeK1pIRuHNiUR+1miJ1aHfpJ3fGzIcaS1f0eAdBLVv1uSUs=");
        add("MIICQTCCAaqgAwIBAgIBBTANBgkqhkiG9w0BAQ0FADBcMQswCQYDVQQGEwJBVDEPMA0GA1UECBMGVmllbm5hMQ8wDQYDVQQHEwZWaWVubmExFTATBgNVBAoTDExJTkVBUFAgR21iSDEUMBIGA1UECxMLSGVhZHF1YXJ0ZXIwHhcNMTUwODE1MDgwMDAwWhcNMTYxMTE1MDgwMDAwWjBxMQswCQYDVQQGEwJBVDEPMA0GA1UECBMGVmllbm5hMQ8wDQYDVQQHEwZWaWVubmExFTATBgNVBAoTDExJTkVBUFAgR21iSDEUMBIGA1UECxMLSGVhZHF1YXJ0ZXIxEzARBgNVBAMTCkxJTkVBUFAgSVQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBANbdW4/gLTMZvL6LPlv6p1Naz9na6U+BeUmm8yk/WsMRvvU3SScFSLY5MHyaj5tza//gGXuTU6bU6keHtefLhQxwow4tfADQhqVeVVxj+MvjpZzzgMRpOhUBDWD8uXR0+U0gDSS9k5ZvAwrXuYghMvJFTFkeC7Df/O3IoJlKnH15AgMBAAEwDQYJKoZIhvcNAQENBQADgYEAbQ5UIb/cf5unfqgJXHqxe9uTFT9JAK2ORoLtedtOajnsdDtX+FNEn8KC5rcveikFzhHHIxJefYEJte+mOgnj5ZDM+j6vXrKh267uS0HuydD5XVMzHtyIwusyV4JQjLBi/TjOB9n4xc67ImotLTiuzAYeQFT7Ary1Nzi1qfrxfos=");
        add("MIICQTCCAaqgAwIBAgIBBzANBgkqhkiG9w0BAQ0FADBcMQswCQYDVQQGEwJBVDEPMA0GA1UECBMGVmllbm5hMQ8wDQYDVQQHEwZWaWVubmExFTATBgNVBAoTDExJTkVBUFAgR21iSDEUMBIGA1UECxMLSGVhZHF1YXJ0ZXIwHhcNMTYwNzI5MDgwMDAwWhcNMTcxMTI5MDgwMDAwWjBxMQswCQYDVQQGEwJBVDEPMA0GA1UECBMGVmllbm5hMQ8wDQYDVQQHEwZWaWVubmExFTATBgNVBAoTDExJTkVBUFAgR21iSDEUMBIGA1UECxMLSGVhZHF1YXJ0ZXIxEzARBgNVBAMTCkxJTkVBUFAgSVQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAN3I6gEZWdIOqvWU2r+2r1wSGGnugztCPhcUeUOcj7SaFoO9Nf1MngNeePQCBwK7+yXr2glxx95/iUB5XxSC46BRHa2NqFkqzQ26ybxk/61OIN2/GJacmNVvLdTMUGksUdZmUqH3MY2r2KnHg6dAJdfFmbXKparpb4eAyQ2JxRS3AgMBAAEwDQYJKoZIhvcNAQENBQADgYEAH6UUueltf+Sh2JdDoxIXHwc7D6Hc1ALqPDhqjoHG/PY/vvFHDX6k1HJFznsUGra+Ff2p8HbC38E7sJ49AAw0TBnkrcsxTvqk8nLCwc2Ukv8OFQ1EEtrs8T1FHZOxc4vXL3PhdNK3BgceHi8h5/wHTWjQTyEaDdQdSvDS9UEby/g=");
    }};

    public static boolean isValidSignature(String message, String signature)
    {
        boolean isValid = false;

        for(String cert : certificates)
        {
            // Each failed verify leaves isValid false, so the loop ends early only on a match.
            isValid = verify(message, signature, cert);

            if(isValid)
            {
                break;
            }
        }

        return isValid;
    }

    private static boolean verify(String message, String signature, String base64EncodedPublicKey)
    {
        try
        {
            CertificateFactory certF = CertificateFactory.getInstance("X.509");
            // The argument is a whole certificate, not a bare key; only its public key is taken
            // below, and the certificate's own validity dates are not checked.
            Certificate certificate = certF.generateCertificate(new ByteArrayInputStream(Base64.decode(base64EncodedPublicKey)));
            if (certificate == null)
            {
                throw new CertificateException("asdf");
            }
            PublicKey publicKey = certificate.getPublicKey();
            // A new Signature object on every call means no verifier state is shared between
            // threads or attempts.
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(publicKey);
            // encode(...).array() exposes the encoder's backing buffer, which can be longer than
            // the encoded text and padded with zeros at the end; trimZeros cuts it back to the
            // text.
            sig.update(trimZeros(Charset.forName("UTF-8").encode(message).array()));

            // A malformed base64 signature throws here and is caught below, which makes the result
            // false.
            return sig.verify(trimZeros(Base64.decode(signature)));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static byte[] trimZeros(byte[] bytes)
    {
        // Scans back from the end past zero bytes, so [0x41, 0x42, 0, 0] stops at index 1 and
        // returns the first two bytes; an all-zero or empty array gives an empty result.
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == 0)
        {
            --i;
        }
        return Arrays.copyOf(bytes, i + 1);
    }
}
