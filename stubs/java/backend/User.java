/*
 * Stand-in part (the app's server): one account. The profile fields carry the names and types of
 * the app's UserDetailBean.DataBean, so Gson writes a User in that shape; the viewer-dependent
 * ones (distance, favoriteStatus, collectStatus), the counters and userSig are worked out by the
 * handler that answers. Areas add the fields they keep per user.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class User {
    public Long userId;
    public String mobile;
    public String wechartOpenid;
    public String wechartUnionid;
    public String facebookUid;

    public String nickName;
    public String headPhoto;
    public String birthday;
    public String age;
    public String gender;
    public String constellation;
    public String city;
    public String remark;
    public String education;
    public String userJob;
    public String isSmokerorDrinker;
    public String friendsGender;
    public String status;
    public String isVip = "0";
    public String vipLevel;
    public String vipDays;
    public String hasExposure;
    public String hasQualified;
    public List<Integer> userGoalIds = new ArrayList<>();
    public List<BaseData> userBaseDatas = new ArrayList<>();
    public List<String> userDetailPhotoes = new ArrayList<>();
    public List<Skill> userSkills = new ArrayList<>();

    /** Saved location (woods/location/saveUserLocateInfo); locStatus "0" = device fix, "1" = manual. */
    public Double latitude;
    public Double longitude;
    public String locProvince;
    public String locCity;
    public String locArea;
    public String locInfo;
    public String locStatus;

    /** Exposure boosts (woods/vip/*Exposure): count left and the running one ("1") with its times. */
    public int exposureCount;
    public String exposureStatus = "0";
    public String exposureStart;
    public String exposureEnd;
    /** Wallet, in yuan (1 M coin = 1 yuan). */
    public double walletBalance;
    /** VIP until this time (ms), granted by a confirmed VIP payment; isVip/vipDays follow from it. */
    public long vipUntil;
    /** Likes ("1") and dislikes ("0") this user gave, by userId; users this user collected. */
    public transient Map<Long, String> favorites = new ConcurrentHashMap<>();
    public transient Set<Long> collects = ConcurrentHashMap.newKeySet();

    public long created;
    public long lastSeen;

    /** A VIP now. */
    boolean isVip() {
        return vipUntil > System.currentTimeMillis();
    }

    /** UserDetailBean.DataBean.UserBaseDatasBean. */
    public static class BaseData {
        public Integer favoriteTypeId;
        public String favoriteContent;
    }

    /** UserDetailBean.DataBean.UserSkillsBean. */
    public static class Skill {
        public Integer id;
        public Integer skillId;
        public String skillName;
        public String skillExplian;
        public String skillHeadPhoto;
        public Double skillPrice;
        public Double skillPriceTime;
    }
}
