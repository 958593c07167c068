// Stands in for the qsbase framework: the raw response handed to QsHttpCallback, with an optional body decryption.
package com.garletix.qsbase.common.http;

import okhttp3.Response;

public class HttpResponse {
    private final Response           response;
    private       DecryptionProvider decryptionProvider;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public void registerDecriptionProvider(DecryptionProvider provider) {
        this.decryptionProvider = provider;
    }

    byte[] decrypt(byte[] body) {
        return decryptionProvider == null ? body : decryptionProvider.decryption(body);
    }

    public interface DecryptionProvider {
        byte[] decryption(byte[] rawData);
    }
}
