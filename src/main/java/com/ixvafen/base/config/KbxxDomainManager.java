/*
 * Keeps three endpoint pools in step: entry from the built-in templates, api from the status-1
 * server_domains of the app config, and wss derived one-to-one from api. init must run first,
 * because it opens the SharedPreferences that remember and saved use; before it nothing is
 * persisted. Wildcard templates get a random label, cached in memory and in preferences so later
 * launches reuse the same host. apply rebuilds api and wss, points KbxxApiConfig at the current
 * api endpoint and runs the WSS listeners when the wss list changes. When the kbxx.api_base
 * property is set, the pools give way to the BuildConfig URLs.
 */
package com.ixvafen.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvafen.base.entity.KbxxAPPConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class KbxxDomainManager {

    public static final List<String> ENTRY_TEMPLATES = Collections.unmodifiableList(Arrays.asList(
        "https://*.alpha.example/api",
        "https://*.beta.example/api",
        "https://*.gamma.example/api",
        "https://*.delta.example/api"
    ));

    /** 入口探测池：内置入口域名 */
    public static final KbxxEndpointPool entry = new KbxxEndpointPool(url -> {
        remember("entry", url);
    });

    /** API 生效池：后台返回的 server_domains */
    public static final KbxxEndpointPool api = new KbxxEndpointPool(url -> {
        // Membership is checked again because the pool calls onSuccess outside its lock, so apply
        // may have replaced the pool in between.
        remember("api", url);
        if (apiContains(url)) KbxxApiConfig.initBaseURL(url);
    });

    /** WSS 生效池：由 API 池各地址的域名和端口推导 */
    public static final KbxxEndpointPool wss = new KbxxEndpointPool(url -> {
        remember("wss", url);
    });

    /**
     * Template-to-endpoint cache; only expand touches it, and expand runs only inside the
     * synchronized init and apply.
     */
    private static final Map<String, String> expanded = new HashMap<>();

    public static String normalize(String endpoint) {
        // The prefix is the first 8 characters of a dash-free UUID and is used only when the
        // endpoint holds a '*'.
        return normalize(endpoint, UUID.randomUUID().toString().replace("-", "").substring(0, 8));
    }

    public static String normalize(String endpoint, String prefix) {
        try {
            String value = endpoint.trim();
            if (!value.contains("://")) value = "https://" + value;
            if (value.contains("*")) {
                // A wildcard is accepted only as exactly one '*' forming the whole first host
                // label.
                if (!value.startsWith("https://*.") || value.indexOf('*') != value.lastIndexOf('*') || !prefix.matches("[a-zA-Z0-9-]{1,63}")) return null;
                value = value.replace("*", prefix);
            }
            URI uri = new URI(value);
            // Trailing slashes are stripped, so "", "/" and "/api/" all pass as the /api path.
            String path = uri.getPath().replaceAll("/+$", "");
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getRawUserInfo() != null || uri.getRawQuery() != null || uri.getRawFragment() != null || (uri.getPort() != -1 && (uri.getPort() < 1 || uri.getPort() > 65535)) || (!path.isEmpty() && !path.equals("/api"))) return null;
            return new URI("https", null, uri.getHost().toLowerCase(Locale.ROOT), uri.getPort(), "/api", null, null).toASCIIString();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The lookup order is memory, then the saved value if it still fits the template, then a fresh
     * random label. Whichever result is chosen is stored so the host stays stable.
     */
    private static String expand(String template) {
        if (template == null) return null;
        if (expanded.containsKey(template)) return expanded.get(template);
        String result = saved("template:" + template);
        if (!matches(template, result)) result = normalize(template);
        if (result != null) {
            expanded.put(template, result);
            remember("template:" + template, result);
        }
        return result;
    }

    private static boolean matches(String template, String endpoint) {
        if (endpoint == null || !endpoint.equals(normalize(endpoint))) return false;
        String wildcard = normalize(template, "wildcard");
        if (wildcard == null) return false;
        if (!template.contains("*")) return wildcard.equals(endpoint);
        URI pattern = URI.create(wildcard);
        URI value = URI.create(endpoint);
        String suffix = pattern.getHost().substring(8);
        if (pattern.getPort() != value.getPort() || !value.getHost().endsWith(suffix)) return false;
        String label = value.getHost().substring(0, value.getHost().length() - suffix.length());
        return !label.isEmpty() && !label.contains(".");
    }

    private static volatile SharedPreferences prefs;

    private static void remember(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    private static String saved(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static boolean apiContains(String endpoint) {
        return api.all().contains(endpoint);
    }

    private static final Set<Runnable> wssListeners = new CopyOnWriteArraySet<>();
    /**
     * Every api endpoint ever applied in this process, in first-seen order; nothing in this class
     * removes entries.
     */
    private static final Set<String> issuedApiRoutes = new LinkedHashSet<>();

    public static synchronized void init(Context context) {
        // Repeat calls return here, including in local mode, since prefs is set before the local
        // check.
        if (prefs != null) return;
        prefs = context.getApplicationContext().getSharedPreferences("endpoint_domains_v1", Context.MODE_PRIVATE);
        if (isLocal()) {
            KbxxApiConfig.initBaseURL(BuildConfig.API_BASE);
            return;
        }
        List<String> defaults = new ArrayList<>();
        for (String template : ENTRY_TEMPLATES) {
            String endpoint = expand(template);
            if (endpoint != null) defaults.add(endpoint);
        }
        // The last successful entry is restored as preferred if it is still listed.
        entry.replace(defaults, saved("entry"));
        apply(KbxxConfig.getInstance().getAppConfig().server_domains);
    }

    public static void addWssChangeListener(Runnable listener) {
        wssListeners.add(listener);
    }

    public static void removeWssChangeListener(Runnable listener) {
        wssListeners.remove(listener);
    }

    public static String currentWss() {
        return isLocal() ? BuildConfig.IM_SOCKET_URL : wss.current();
    }

    public static synchronized List<String> routingBases() {
        return new ArrayList<>(issuedApiRoutes);
    }

    public static boolean isLocal() {
        // Only the presence of the property counts, not its value.
        return System.getProperty("kbxx.api_base") != null;
    }

    public static synchronized void apply(List<KbxxAPPConfig.ServerDomain> config) {
        if (isLocal() || config == null) return;
        List<String> endpoints = new ArrayList<>();
        for (KbxxAPPConfig.ServerDomain item : config) {
            if (item == null || item.status != 1) continue;
            String endpoint = expand(item.domain);
            if (endpoint != null && !endpoints.contains(endpoint)) endpoints.add(endpoint);
        }
        api.replace(endpoints, saved("api"));
        issuedApiRoutes.addAll(endpoints);
        List<String> wss = new ArrayList<>();
        for (String endpoint : endpoints) {
            wss.add("wss" + endpoint.substring("https".length(), endpoint.length() - "/api".length()) + "/wss");
        }
        // This must be computed before the replace; list equality is order-sensitive, so a reorder
        // also counts as a change.
        boolean changed = !wss.equals(KbxxDomainManager.wss.all());
        KbxxDomainManager.wss.replace(wss, saved("wss"));
        KbxxApiConfig.initBaseURL(api.current() == null ? "https://app.alpha.example/api" : api.current());
        if (!changed) return;
        // Listeners run on the caller's thread while the class lock is held.
        for (Runnable listener : wssListeners) {
            listener.run();
        }
    }

    public static boolean isTrustedHost(String host) {
        if (host == null) return false;
        List<String> hosts = api.all();
        // all() returns a copy, so adding here leaves the pool unchanged. Entry and wss hosts are
        // not consulted.
        if (isLocal()) hosts.add(BuildConfig.API_BASE);
        for (String endpoint : hosts) {
            if (host.equalsIgnoreCase(URI.create(endpoint).getHost())) return true;
        }
        return false;
    }
}
