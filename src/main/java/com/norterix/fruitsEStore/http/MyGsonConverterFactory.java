/*
 * Connects Gson to Retrofit. For each reply type the factory looks up a Gson TypeAdapter and wraps
 * it, and for each request body it writes the value through the same Gson as UTF-8 JSON. One Gson
 * instance, made in create(), is shared by every converter the factory returns.
 */
package com.norterix.fruitsEStore.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory: replies go through MyGsonResponseBodyConverter (which turns a non-200 code
 * into an ApiException), request bodies are written as JSON with Gson.
 */
public class MyGsonConverterFactory extends Converter.Factory {

    /**
     * Sent as the Content-Type of each request body; its charset must match the encoding used by
     * the writer below.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    /**
     * The only way to build the factory. A default Gson maps field names to JSON keys exactly as
     * they are written.
     */
    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new Gson());
    }

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up when Retrofit asks for a converter, not on every call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MyGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                Buffer buffer = new Buffer();
                // Encodes in UTF-8 to match MEDIA_TYPE; if the two disagreed, non-ASCII text would
                // be misread.
                Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                JsonWriter jsonWriter = gson.newJsonWriter(writer);
                writeValue(adapter, jsonWriter, value);
                // Closing flushes the characters the writer has buffered into the Buffer; reading
                // the bytes before this could return an incomplete body.
                jsonWriter.close();
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(TypeAdapter<T> adapter, JsonWriter writer, Object value) throws IOException {
        // An unchecked cast: Retrofit passes a value of the declared parameter type, which is the
        // type the adapter was built for.
        adapter.write(writer, (T) value);
    }
}
