/*
 * Turns an annotated service interface into a dynamic proxy whose every call returns an Observable
 * and sends nothing yet. Builder collects the base URL and the Timeout. create wraps the
 * interface, and request reads the called method's annotations and arguments to build the URL.
 * request takes the reply class from the first type argument of the return type. The request goes
 * out only when the caller subscribes.
 */
package com.obbedex.services.api.network;

import com.obbedex.services.api.annotation.GET;
import com.obbedex.services.api.annotation.POST;
import com.obbedex.services.api.annotation.Query;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;

/**
 * Makes an implementation of a service interface: each call becomes an Observable of a request to
 * the base URL plus the call's GET or POST path, with its Query parameters in the query string.
 */
public class ServiceFactory {
    private final String baseUrl;
    private final Timeout timeout;

    private ServiceFactory(String baseUrl, Timeout timeout) {
        this.baseUrl = baseUrl;
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // The proxy is defined in the interface's own class loader, and every call on it goes
        // through invoke, which ignores the proxy argument.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws UnsupportedEncodingException {
                        return request(method, args);
                    }
                });
    }

    /**
     * A null argument is left out of the query string.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Observable request(Method method, Object[] args) throws UnsupportedEncodingException {
        GET get = method.getAnnotation(GET.class);
        // A method without GET is taken as POST, so it must carry POST; otherwise getAnnotation
        // returns null on the next line.
        String httpMethod = get != null ? "GET" : "POST";
        StringBuilder url = new StringBuilder(baseUrl)
                .append(get != null ? get.value() : method.getAnnotation(POST.class).value());
        Annotation[][] annotations = method.getParameterAnnotations();
        // The first Query parameter opens the query string and each later one joins with &. For
        // example, page=2 then size=10 gives path?page=2&size=10, so a path must not already
        // contain ?.
        char separator = '?';
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Query && args[i] != null) {
                    // Both key and value are URL-encoded as UTF-8, so a space becomes + and &
                    // becomes %26.
                    url.append(separator)
                            .append(URLEncoder.encode(((Query) annotation).value(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                    separator = '&';
                }
            }
        }
        // The return type must be parameterized, such as Observable<X>; its first type argument X
        // becomes the class that Observable instantiates for the reply.
        Class<?> type = (Class<?>) ((ParameterizedType) method.getGenericReturnType())
                .getActualTypeArguments()[0];
        return new Observable(httpMethod, url.toString(), type, timeout);
    }

    public static class Builder {
        private String baseUrl;
        private Timeout timeout;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder timeout(Timeout timeout) {
            this.timeout = timeout;
            return this;
        }

        public ServiceFactory build() {
            return new ServiceFactory(baseUrl, timeout);
        }
    }
}
