/*
 * Supplies temporary OSS credentials to the OSS SDK by fetching them from the app's backend.
 * getFederationToken requests a token bundle, Base64-decodes and trims each of the three secret
 * fields, and wraps them into an OSSFederationToken. It also stores the returned endpoint and
 * bucket in DeviceInfo as shared static state. The single instance is created on the first
 * getInstance call.
 */
package com.prinerex.common.oss;

import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.prinerex.common.http.AliyunHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelAliyunToken;
import com.prinerex.common.model.DeviceInfo;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

//阿里云OSS的Federation认证模式凭证提供者
public class OssCredentialProvider extends OSSFederationCredentialProvider {
    private static OssCredentialProvider instance;

    private OssCredentialProvider() {
    }

    public static OssCredentialProvider getInstance() {
        if (instance == null) {
            instance = new OssCredentialProvider();
        }
        return instance;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        L.e("test", "=========================getFederationToken");
        //请求后台接口获取OSS临时凭证
        ModelAliyunToken response = null;
        try {
            response = QsHelper.getHttpHelper().create(AliyunHttp.class, EncryptionParams.createMarker()).requestAliyunTokenSecret();
            String base64AccessKeyId = response.info.AccessKeyId;
            String trimAccessKeyId = new String(android.util.Base64.decode(base64AccessKeyId, Base64.DEFAULT));
            // Trimming keeps the middle of the decoded text: a 20-character decoded id becomes
            // substring(3, 14), which is 11 characters. Decoded text shorter than 9 characters
            // throws and surfaces as a ClientException.
            String accessKeyId = trimAccessKeyId.substring(3, trimAccessKeyId.length() - 6);//截取掉前3个、后6个字符


            String base64AccessKeySecret = response.info.AccessKeySecret;
            String trimAccessKeySecret = new String(android.util.Base64.decode(base64AccessKeySecret, Base64.DEFAULT));
            String accessKeySecret = trimAccessKeySecret.substring(5, trimAccessKeySecret.length() - 5);//截取掉前后5个字符

            String base64String = response.info.SecurityToken;
            String trimString = new String(android.util.Base64.decode(base64String, Base64.DEFAULT));
            String securityToken = trimString.substring(7, trimString.length() - 4);//截取掉前7个、后4个字符

            String expiration = response.info.Expiration;

            // Endpoint and bucket are rewritten on every fetch that gets this far, so code reading
            // them from DeviceInfo sees the values from the most recent such fetch.
            DeviceInfo.ossEndpoint=response.info.EndPoint;
            DeviceInfo.ossBucket=response.info.Bucket;


            return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClientException(e);

        }

    }
}
