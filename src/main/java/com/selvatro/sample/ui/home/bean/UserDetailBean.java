/*
 * Models one user-detail response: a code and message alongside a data payload holding a user's
 * profile text, flags, counts, photo addresses, goal ids, base-data entries and skills. Each class
 * is a plain mutable holder with an implicit no-argument constructor, getters and setters, and no
 * logic, so values are checked only by callers. The outer class and all three nested classes
 * implement Serializable, so an instance can be written with Java serialization provided the list
 * objects it holds are serializable too.
 */
package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;
import java.util.List;

public class UserDetailBean implements Serializable {

    /**
     * The result code is kept as a String, so callers compare it with equals against string values
     * rather than numerically; it stays null when never set.
     */
    private String code;
    /**
     * Payload is null until set, so a response without data must be checked before calling any
     * DataBean getter on it.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One user's profile. Every field is a reference type, so a value never set stays null except
     * the two counts initialised to 0, and unboxing a null Double, Integer or Long into a
     * primitive throws NullPointerException.
     */
    public static class DataBean implements Serializable {

        private Double distance;
        /**
         * Age and birthday are stored as text exactly as supplied; nothing here parses them or
         * checks one against the other.
         */
        private String age;
        private String birthday;
        private String wechartUnionid;
        private String city;
        /**
         * Starts at 0 so a freshly constructed instance reports 0 rather than null, but
         * setCollectCount(null) still makes it null, so callers that unbox are not fully
         * protected.
         */
        private Integer collectCount = 0;
        /**
         * Status and flag values such as this one, gender, isVip and hasQualified are Strings, so
         * comparisons must use string equality, for example "1".equals(getIsVip()), which also
         * stays false on null instead of throwing.
         */
        private String collectStatus;
        private String education;
        private String gender;
        private String headPhoto;
        private String favoriteStatus;
        private String wechartOpenid;
        private String nickName;
        private String remark;
        private String status;
        /**
         * The user id is a boxed Long, so comparing two ids with == compares objects and can fail
         * for values outside the small cached range of -128 to 127; use equals.
         */
        private Long userId;
        private String userSig;
        private String vipDays;
        private String isSmokerorDrinker;
        private String vipLevel;
        private String mobile;
        private String hasExposure;
        private String isVip;
        private String constellation;
        private String hasQualified;
        private String userJob;
        private String friendsGender;
        /**
         * Like collectCount, starts at 0 and remains non-null only until a null is explicitly set.
         */
        private Integer matchFriendCount = 0;
        /**
         * Each list stays null when never set, so callers must null-check before iterating; a
         * missing list and an empty list are different states here.
         */
        private List<Integer> userGoalIds;
        private List<UserBaseDatasBean> userBaseDatas;
        /**
         * Photo addresses are plain strings; no format or reachability is checked.
         */
        private List<String> userDetailPhotoes;
        private List<UserSkillsBean> userSkills;

        public String getFriendsGender() {
            return friendsGender;
        }

        public void setFriendsGender(String friendsGender) {
            this.friendsGender = friendsGender;
        }

        public String getIsSmokerorDrinker() {
            return isSmokerorDrinker;
        }

        public void setIsSmokerorDrinker(String isSmokerorDrinker) {
            this.isSmokerorDrinker = isSmokerorDrinker;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getUserSig() {
            return userSig;
        }

        public void setUserSig(String userSig) {
            this.userSig = userSig;
        }

        public String getVipDays() {
            return vipDays;
        }

        public void setVipDays(String vipDays) {
            this.vipDays = vipDays;
        }

        public String getFavoriteStatus() {
            return favoriteStatus;
        }

        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public Integer getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(Integer collectCount) {
            this.collectCount = collectCount;
        }

        public String getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(String collectStatus) {
            this.collectStatus = collectStatus;
        }

        public Double getDistance() {
            return distance;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getHasExposure() {
            return hasExposure;
        }

        public void setHasExposure(String hasExposure) {
            this.hasExposure = hasExposure;
        }

        public String getHasQualified() {
            return hasQualified;
        }

        public void setHasQualified(String hasQualified) {
            this.hasQualified = hasQualified;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public Integer getMatchFriendCount() {
            return matchFriendCount;
        }

        public void setMatchFriendCount(Integer matchFriendCount) {
            this.matchFriendCount = matchFriendCount;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getUserJob() {
            return userJob;
        }

        public void setUserJob(String userJob) {
            this.userJob = userJob;
        }

        public String getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
        }

        public String getWechartOpenid() {
            return wechartOpenid;
        }

        public void setWechartOpenid(String wechartOpenid) {
            this.wechartOpenid = wechartOpenid;
        }

        public String getWechartUnionid() {
            return wechartUnionid;
        }

        public void setWechartUnionid(String wechartUnionid) {
            this.wechartUnionid = wechartUnionid;
        }

        public List<Integer> getUserGoalIds() {
            return userGoalIds;
        }

        /**
         * The setter keeps the caller's list object itself, not a copy, so later changes to that
         * list show through the getter; the other list setters behave the same way.
         */
        public void setUserGoalIds(List<Integer> userGoalIds) {
            this.userGoalIds = userGoalIds;
        }

        public List<UserBaseDatasBean> getUserBaseDatas() {
            return userBaseDatas;
        }

        public void setUserBaseDatas(List<UserBaseDatasBean> userBaseDatas) {
            this.userBaseDatas = userBaseDatas;
        }

        public List<String> getUserDetailPhotoes() {
            return userDetailPhotoes;
        }

        public void setUserDetailPhotoes(List<String> userDetailPhotoes) {
            this.userDetailPhotoes = userDetailPhotoes;
        }

        public List<UserSkillsBean> getUserSkills() {
            return userSkills;
        }

        public void setUserSkills(List<UserSkillsBean> userSkills) {
            this.userSkills = userSkills;
        }

        /**
         * One base-data entry: free text paired with an Integer type id; either can be null, and
         * nothing here ties the id to any fixed set of types.
         */
        public static class UserBaseDatasBean implements Serializable {

            private String favoriteContent;
            private Integer favoriteTypeId;

            public String getFavoriteContent() {
                return favoriteContent;
            }

            public void setFavoriteContent(String favoriteContent) {
                this.favoriteContent = favoriteContent;
            }

            public Integer getFavoriteTypeId() {
                return favoriteTypeId;
            }

            public void setFavoriteTypeId(Integer favoriteTypeId) {
                this.favoriteTypeId = favoriteTypeId;
            }
        }

        /**
         * One skill entry with a name, explanation text, an image address and two price values,
         * all nullable.
         */
        public static class UserSkillsBean implements Serializable{

            /**
             * id and skillId are two distinct Integer fields filled independently; nothing here
             * keeps them equal, so code matching skills must choose one deliberately.
             */
            private Integer id;
            private String skillExplian;
            private String skillHeadPhoto;
            private Integer skillId;
            private String skillName;
            /**
             * Prices are nullable Doubles; binary floating point cannot hold values such as 0.1
             * exactly, so display code should round when formatting rather than print the raw
             * double.
             */
            private Double skillPrice;
            private Double skillPriceTime;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getSkillExplian() {
                return skillExplian;
            }

            public void setSkillExplian(String skillExplian) {
                this.skillExplian = skillExplian;
            }

            public String getSkillHeadPhoto() {
                return skillHeadPhoto;
            }

            public void setSkillHeadPhoto(String skillHeadPhoto) {
                this.skillHeadPhoto = skillHeadPhoto;
            }

            public String getSkillName() {
                return skillName;
            }

            public void setSkillName(String skillName) {
                this.skillName = skillName;
            }

            public Double getSkillPrice() {
                return skillPrice;
            }

            public void setSkillPrice(Double skillPrice) {
                this.skillPrice = skillPrice;
            }

            public Double getSkillPriceTime() {
                return skillPriceTime;
            }

            public void setSkillPriceTime(Double skillPriceTime) {
                this.skillPriceTime = skillPriceTime;
            }

            public Integer getSkillId() {
                return skillId;
            }

            public void setSkillId(Integer skillId) {
                this.skillId = skillId;
            }
        }
    }
}
