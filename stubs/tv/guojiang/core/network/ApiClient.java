// Stand-in for tv.guojiang.core's network client (outside code no registry serves): posts a
// BaseRequest to a path under the base URL (a setting) on OkHttp and turns the JSON answer
// {code, msg, data} into the bean with Gson, or into an ApiException when code is not 0.
package tv.guojiang.core.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.guojiang.core.network.annotation.ContentType;
import tv.guojiang.core.network.annotation.PartName;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.request.BaseRequest;

public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * The call runs when the Observable is subscribed, on the subscriber's scheduler.
     */
    public static <T> Observable<T> post(String path, BaseRequest request, Type type) {
        return Observable.fromCallable(() -> execute(path, request, type));
    }

    private static <T> T execute(String path, BaseRequest request, Type type) throws IOException, IllegalAccessException {
        Request httpRequest = new Request.Builder().url(baseUrl + path).post(body(request)).build();
        try (Response response = client.newCall(httpRequest).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            int code = answer.get("code").getAsInt();
            if (code != 0) {
                throw new ApiException(code, answer.get("msg").getAsString());
            }
            return gson.fromJson(answer.get("data"), type);
        }
    }

    private static RequestBody body(BaseRequest request) throws IllegalAccessException {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        for (Class<?> c = request.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object value = field.get(request);
                if (Modifier.isStatic(field.getModifiers()) || value == null) {
                    continue;
                }
                if (value instanceof File) {
                    File file = (File) value;
                    RequestBody part = RequestBody.create(MediaType.parse(field.getAnnotation(ContentType.class).value()), file);
                    multipart.addFormDataPart(field.getAnnotation(PartName.class).value(), file.getName(), part);
                    hasFile = true;
                    continue;
                }
                SerializedName name = field.getAnnotation(SerializedName.class);
                String key = name == null ? field.getName() : name.value();
                form.add(key, String.valueOf(value));
                multipart.addFormDataPart(key, String.valueOf(value));
            }
        }
        return hasFile ? multipart.build() : form.build();
    }
}
