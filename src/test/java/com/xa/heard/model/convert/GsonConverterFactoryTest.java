package com.xa.heard.model.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.xa.heard.model.network.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Converter;

/**
 * How every API answer is read (model/http/Client's converter): a failed answer keeps its ret and
 * error code for the callers to act on, and a screen asking for raw JSON gets the body as is.
 */
public class GsonConverterFactoryTest {
    private static final String REFUSED = "{\"ret\":false,\"err_code\":\"4010001\",\"err_msg\":\"token expired\"}";

    private Object read(Class<?> type) throws Exception {
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], null);
        Buffer body = new Buffer().writeUtf8(REFUSED);
        return converter.convert(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return body.size();
            }

            @Override
            public BufferedSource source() {
                return body;
            }
        });
    }

    @Test
    public void failedAnswerKeepsItsCodeAndRawJsonIsHandedBackUnparsed() throws Exception {
        HttpResponse answer = (HttpResponse) read(HttpResponse.class);
        assertFalse(answer.getRet());
        assertEquals("4010001", answer.getErr_code());
        assertEquals("token expired", answer.getErr_msg());

        JSONObject raw = (JSONObject) read(JSONObject.class);
        assertEquals("4010001", raw.getString("err_code"));
    }
}
