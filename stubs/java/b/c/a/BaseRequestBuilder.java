/*
 * Stand-in for Glide's request-options base under its obfuscated name (b.c.a.BaseRequestBuilder):
 * the options of a request (placeholder, transformations, caching) that hand on to the real
 * com.bumptech.glide.request.BaseRequestOptions. S is the builder's own type, T the type it loads.
 */
package b.c.a;

import com.bumptech.glide.request.BaseRequestOptions;

public abstract class BaseRequestBuilder<S extends BaseRequestBuilder<S, T>, T> extends BaseRequestOptions<S> {
}
