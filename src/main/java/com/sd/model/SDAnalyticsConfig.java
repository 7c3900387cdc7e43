/*
 * Holds one analytics event rule read from JSON and turns it into event key names. GetEventKey
 * builds the base key once from the event name, time type and eCPM condition, using the shared
 * StringUtils builder, and caches it in EventKey. SetKeyValue derives the index and S-suffixed
 * keys from that base. The Firebase and Singular value strings are parsed lazily into number lists
 * and cached.
 */
package com.sd.model;

import com.alibaba.fastjson2.JSON;

import java.util.List;

import app.util.StringUtils;

import com.alibaba.fastjson2.annotation.JSONField;

import event.codes.StringTable;

public class SDAnalyticsConfig {
    @JSONField(name = "SDEventName")
    public String SDEventName;
    @JSONField(name = "SDTimeType")
    public int SDTimeType = 0;
    @JSONField(name = "TimeValue")
    public int TimeValue = 0;
    @JSONField(name = "SDConditionType")
    public int SDConditionType = 0;
    @JSONField(name = "Evaluator")
    public String Evaluator = "";
    @JSONField(name = "FirebaseValue")
    public String FirebaseValue = "";
    @JSONField(name = "SingularValue")
    public String SingularValue = "";
    @JSONField(name = "Status")
    public int Status = 1;

    //不参与序列化的本地字段
    public transient String EventKey;
    public transient String EventKeyIdx;
    public transient String EventSingularKey;
    public transient String EventSingularKeyIdx;

    private transient List<Double> mFirebaseList;
    private transient List<Double> mSingularList;

    /**
     * Builds the key only while EventKey is empty, then returns the cached value. The shared
     * builder is cleared before and after use because other callers reuse it. Example: name Login,
     * time type 102, TimeValue 24 and no eCPM condition gives LoginNew24h, and time type 101 gives
     * LoginDay.
     */
    public String GetEventKey() {
        if (StringUtils.isEmpty(EventKey)) {
            StringUtils.builder().setLength(0);
            StringUtils.builder().append(SDEventName);
            // 按时间类型追加后缀
            if (SDTimeType == 101) {
                StringUtils.builder().append("Day");
            } else if (SDTimeType == 102) {
                StringUtils.builder().append("New");
                StringUtils.builder().append(TimeValue);
                StringUtils.builder().append("h");
            }
            // eCPM 条件:追加阈值区间
            if (SDConditionType == 50401) {
                // If the split Evaluator gives two parts, the second is appended; with four parts,
                // the second and fourth are joined by to, with dots turned into underscores. So
                // parts X, 0.5, Y, 1 give Ecpm0_5to1e. Evaluator itself is rewritten, and this
                // happens only on the first build.
                String temp = Evaluator;
                StringUtils.builder().append("Ecpm");
                String[] lines = StringUtils.split(temp);
                if (lines.length == 2) {
                    StringUtils.builder().append(lines[1].replace('.', '_'));
                } else if (lines.length == 4) {
                    StringUtils.builder().append(lines[1].replace('.', '_'));
                    StringUtils.builder().append("to");
                    StringUtils.builder().append(lines[3].replace('.', '_'));
                }
                StringUtils.builder().append("e");
                Evaluator = Evaluator.replace(StringTable.ECPM_TOKEN, "#{ecpm}");
            }
            EventKey = StringUtils.builder().toString();
            StringUtils.builder().setLength(0);
        }
        return EventKey;
    }

    /**
     * Returns null while FirebaseValue is blank. Otherwise it parses the value once as a JSON
     * array, so [1.5,3] gives 1.5 and 3.0, and later calls reuse that list.
     */
    public List<Double> GetFirebaseList() {
        if (mFirebaseList == null && !StringUtils.isBlank(FirebaseValue)) {
            mFirebaseList = JSON.parseArray(FirebaseValue, Double.class);
        }
        return mFirebaseList;
    }

    /**
     * Same caching as GetFirebaseList, for SingularValue.
     */
    public List<Double> GetSingularList() {
        if (mSingularList == null && !StringUtils.isBlank(SingularValue)) {
            mSingularList = JSON.parseArray(SingularValue, Double.class);
        }
        return mSingularList;
    }

    /**
     * 填充各事件的 key
     */
    public void SetKeyValue() {
        // Suffixes derive from the base key: LoginDay gives LoginDayIdx, LoginDayS and
        // LoginDaySIdx.
        EventKey = GetEventKey();
        EventKeyIdx = EventKey + "Idx";

        EventSingularKey = EventKey + "S";
        EventSingularKeyIdx = EventSingularKey + "Idx";
    }
}
