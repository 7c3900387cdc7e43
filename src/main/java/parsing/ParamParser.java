package parsing;

import com.alibaba.fastjson2.JSON;

import logging.Logger;

/**
 * Parses the game's JSON parameters; null when the text is not such an object.
 */
public final class ParamParser {
    private ParamParser() {
    }

    public static <T> T parse(String json, int features, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            Logger.warn("sd_ad", "parse failed: ", json);
            return null;
        }
    }
}
