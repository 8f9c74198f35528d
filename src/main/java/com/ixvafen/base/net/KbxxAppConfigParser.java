/*
 * Checks and turns app config JSON into a KbxxAPPConfig with Gson. parse rejects non-objects, and
 * objects that have none of five known keys. It also rejects configs that list enabled domains
 * when none of them normalises. isValid reports parse's outcome as a boolean.
 * requireBusinessDomains is stricter and demands at least one usable enabled domain.
 */
package com.ixvafen.base.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.entity.KbxxAPPConfig;

import java.util.List;

public final class KbxxAppConfigParser {
    /**
     * Any RuntimeException counts as invalid, and that includes Gson's JsonParseException and
     * syntax errors; the parsed result is discarded.
     */
    public static boolean isValid(String body) {
        try {
            parse(body);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static KbxxAPPConfig parse(String body) {
        JsonElement parsed = JsonParser.parseString(body);
        if (!parsed.isJsonObject()) {
            throw new JsonParseException("Invalid appconfig");
        }

        JsonObject root = parsed.getAsJsonObject();
        // One of the keys is enough; for example, an object holding only "version" passes this
        // check.
        if (!root.has("version") && !root.has("server_domains") && !root.has("register_sms_on")
                && !root.has("web_url") && !root.has("phone_search_off")) {
            throw new JsonParseException("Invalid appconfig");
        }

        KbxxAPPConfig config = new Gson().fromJson(root, KbxxAPPConfig.class);
        // Only status 1 counts as enabled. Example: two enabled entries whose domains both
        // normalise to null give hasEnabled true and hasAvailable false, so parse throws.
        boolean hasEnabled = false;
        boolean hasAvailable = false;
        List<KbxxAPPConfig.ServerDomain> serverDomains = config.server_domains;
        if (serverDomains != null) {
            for (KbxxAPPConfig.ServerDomain item : serverDomains) {
                if (item == null || item.status != 1) {
                    continue;
                }
                hasEnabled = true;
                hasAvailable |= KbxxDomainManager.normalize(item.domain) != null;
            }
        }
        // A null list, an empty list or an all-disabled list passes here; only
        // requireBusinessDomains rejects those.
        if (hasEnabled && !hasAvailable) {
            throw new JsonParseException("Invalid server_domains");
        }
        return config;
    }

    /**
     * 普通接口必须有可用的 server_domains。
     */
    public static void requireBusinessDomains(KbxxAPPConfig config) {
        if (config != null && config.server_domains != null) {
            for (KbxxAPPConfig.ServerDomain item : config.server_domains) {
                if (item != null && item.status == 1
                        && KbxxDomainManager.normalize(item.domain) != null) {
                    return;
                }
            }
        }
        // Reached for a null config, a null list, or when no entry is enabled with a normalisable
        // domain.
        throw new IllegalStateException("appconfig 未提供可用的 server_domains，请检查应用配置");
    }
}
