/*
 * Converts course and search items into MetaInfo and LiveCourseBoothInfo objects by copying fields
 * one by one. Fields the source lacks get fixed values such as 0 or "". Every method returns a new
 * object even for null input, in which case all its fields keep their defaults. The copying runs
 * inside a try block that swallows any exception, so a failure partway leaves the earlier fields
 * set and the later ones at their defaults.
 */
package com.cydetec.zhidao.module.course.helper;

import android.text.TextUtils;

import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseTag;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DataTransform {
    /**
     * Maps a channel item onto MetaInfo. A null channel gives a MetaInfo with only its defaults.
     */
    public static MetaInfo Channel2Meta(ChannelPageItemInfo channel) {
        MetaInfo meta = new MetaInfo();
        if (null != channel) {
            // If any getter or BigDecimal constructor throws, for example on a price the
            // constructor rejects, copying stops at that field and the partly filled object is
            // still returned.
            try {
                meta.setBuyCount(channel.getBuyCount());
                meta.setChosen(channel.getChosen());
                meta.setBuyOrNot(channel.isBuyOrNot());
                // The channel id fills both the meta key and the id.
                meta.setMetaKey(channel.getId());
                meta.setMetaType(channel.getCourseType());
                meta.setDuration(0);

                // Only tag names that are neither null nor empty are kept. A null tag list gives
                // an empty list, not null.
                List<String> tags = new ArrayList<>();
                if(channel.getCourseTags() != null) {
                    for(CourseTag item : channel.getCourseTags()) {
                        if(!TextUtils.isEmpty(item.getName())) {
                            tags.add(item.getName());
                        }
                    }
                }
                meta.setCourseTagsList(tags);
                meta.setFloorId(0);
                meta.setHotTop(channel.getHotTop());
                meta.setId(channel.getId());
                meta.setImgUrl(channel.getImageUrl());
                // Both image fields take the same channel image URL.
                meta.setImgUrl2(channel.getImageUrl());
                meta.setLatest(channel.getLatest());
                meta.setLearnNum(channel.getLearnCount());
                meta.setLimitEnjoy(channel.isLimitEnjoy());
                // The price is stored twice: as text made by string concatenation, and as a
                // BigDecimal normal price built from the same value.
                meta.setPrice(channel.getPrice() + "");
                meta.setNormalPrice(new BigDecimal(channel.getPrice()));
                meta.setPriceType(channel.getPriceType());
                // The introduction fills both the profile and the subtitle.
                meta.setProfile(channel.getIntroduction());
                meta.setSalePrice(new BigDecimal(channel.getSalePrice()));
                meta.setStatus(channel.getState());
                meta.setSubTitle(channel.getIntroduction());
                meta.setVisual(channel.getVisual());
                meta.setVipPrice(channel.getVipPrice() + "");
                meta.setTitle(channel.getTitle());

                // Channel item info 有多个讲师，只取第一个
                if(channel.getLecturers() == null || channel.getLecturers().size()==0){
                    meta.setTeacherName("");
                    meta.setTeacherPhoto("");
                }
                else {
                    // A null first lecturer leaves the name and photo unset, so they keep
                    // MetaInfo's defaults.
                    if (channel.getLecturers().get(0) != null){
                        LecturerBaseInfo lecturer = channel.getLecturers().get(0);
                        // TextUtils.isEmpty is true for null as well as "", so a null name or
                        // photo is stored as "".
                        if (TextUtils.isEmpty(lecturer.getName())) {
                            meta.setTeacherName("");
                        } else {
                            meta.setTeacherName(lecturer.getName());
                        }
                        if (TextUtils.isEmpty(lecturer.getPhoto())) {
                            meta.setTeacherPhoto("");
                        } else {
                            meta.setTeacherPhoto(lecturer.getPhoto());
                        }
                    }
                }
                // 暂时统一没有
                meta.setTeacherJob("");
            }
            catch (Exception e){
                // do nothing
            }
        }
        return meta;
    }

    /**
     * Maps a search result onto MetaInfo the same way as Channel2Meta, with these differences: the
     * type comes from getType, the tags are passed without filtering, the subtitle fills both the
     * profile and the subtitle, and the teacher name is the first lecturer entry itself.
     */
    public static MetaInfo Search2Meta(SearchResultItemInfo search) {
        MetaInfo meta = new MetaInfo();
        if (null != search) {
            try {
                meta.setBuyCount(search.getBuyCount());
                meta.setChosen(search.getChosen());
                meta.setBuyOrNot(search.isBuyOrNot());
                meta.setMetaKey(search.getId());
                meta.setMetaType(search.getType());
                meta.setDuration(0);
                // CourseTag
                meta.setCourseTagsList(search.getCourseTags());
                meta.setFloorId(0);
                meta.setHotTop(search.getHotTop());
                meta.setId(search.getId());
                meta.setImgUrl(search.getImgUrl());
                meta.setImgUrl2(search.getImgUrl());
                meta.setLatest(search.getLatest());
                meta.setLearnNum(search.getLearnCount());
                meta.setLimitEnjoy(search.isLimitEnjoy());
                meta.setPrice(search.getPrice() + "");
                meta.setNormalPrice(new BigDecimal(search.getPrice()));
                meta.setPriceType(search.getPriceType());
                meta.setProfile(search.getSubTitle());
                meta.setSalePrice(new BigDecimal(search.getSalePrice()));
                meta.setStatus(search.getState());
                meta.setSubTitle(search.getSubTitle());
                meta.setVisual(search.getVisual());
                meta.setVipPrice(search.getVipPrice() + "");
                meta.setTitle(search.getTitle());

                // 有多个讲师，只取第一个
                meta.setTeacherPhoto("");  // 搜索结果中没有预期该字段
                if(search.getLecturers() == null || search.getLecturers().size()==0){
                    meta.setTeacherName("");
                }
                else {
                    meta.setTeacherName(search.getLecturers().get(0));
                }
                meta.setTeacherJob(""); // 暂时统一没有
            }
            catch (Exception e){
                // do nothing
            }
        }
        return meta;
    }

    /**
     * Same mapping as Search2Meta, except that the profile comes from the introduction while the
     * subtitle still comes from getSubTitle.
     */
    public static MetaInfo SearchBook2Meta(SearchResultItemInfo search) {
        MetaInfo meta = new MetaInfo();
        if (null != search) {
            try {
                meta.setBuyCount(search.getBuyCount());
                meta.setChosen(search.getChosen());
                meta.setBuyOrNot(search.isBuyOrNot());
                meta.setMetaKey(search.getId());
                meta.setMetaType(search.getType());
                meta.setDuration(0);
                // CourseTag
                meta.setCourseTagsList(search.getCourseTags());
                meta.setFloorId(0);
                meta.setHotTop(search.getHotTop());
                meta.setId(search.getId());
                meta.setImgUrl(search.getImgUrl());
                meta.setImgUrl2(search.getImgUrl());
                meta.setLatest(search.getLatest());
                meta.setLearnNum(search.getLearnCount());
                meta.setLimitEnjoy(search.isLimitEnjoy());
                meta.setPrice(search.getPrice() + "");
                meta.setNormalPrice(new BigDecimal(search.getPrice()));
                meta.setPriceType(search.getPriceType());
                // This is the one field that differs from Search2Meta.
                meta.setProfile(search.getIntroduction());
                meta.setSalePrice(new BigDecimal(search.getSalePrice()));
                meta.setStatus(search.getState());
                meta.setSubTitle(search.getSubTitle());
                meta.setVisual(search.getVisual());
                meta.setVipPrice(search.getVipPrice() + "");
                meta.setTitle(search.getTitle());

                // 有多个讲师，只取第一个
                meta.setTeacherPhoto("");  // 搜索结果中没有预期该字段
                if(search.getLecturers() == null || search.getLecturers().size()==0){
                    meta.setTeacherName("");
                }
                else {
                    meta.setTeacherName(search.getLecturers().get(0));
                }
                meta.setTeacherJob(""); // 暂时统一没有
            }
            catch (Exception e){
                // do nothing
            }
        }
        return meta;
    }

    /**
     * Maps a channel item onto a live-course booth. The channel state becomes the live status and
     * the channel image becomes the cover.
     */
    public static LiveCourseBoothInfo Channel2Live(ChannelPageItemInfo channel) {
        LiveCourseBoothInfo info = new LiveCourseBoothInfo();
        if(null != channel) {
            try {
                info.setTitle(channel.getTitle());
                info.setLiveBegin(channel.getLiveBegin());
                info.setLiveStatus(channel.getState());
                info.setCoverUrl(channel.getImageUrl());
                info.setBuyOrNot(channel.isBuyOrNot());
                info.setId(channel.getId());
                info.setIntroduction(channel.getIntroduction());
                // The price is passed as it is, while the sale price goes through BigDecimal.
                info.setPrice(channel.getPrice());
                info.setPriceType(channel.getPriceType());
                info.setSalePrice(new BigDecimal(channel.getSalePrice()));
                info.setVipPrice(channel.getVipPrice());
                info.setVisual(channel.getVisual());
                info.setWatchedNo(channel.getWatchedNo());
                info.setWatchingNo(channel.getWatchingNo());
                info.setDuration(channel.getDuration());
                // 服务端没填的
                info.setTeacherName("");
                // The teacher URL reuses the channel image URL.
                info.setTeacherUrl(channel.getImageUrl());
                info.setForwardUrl("");
                info.setLectureId(0);
                info.setActualBegin(0L);
                info.setBookedNo(0);
                info.setActualEnd(0L);
            }
            catch (Exception e){
                // do nothing
            }
        }
        return info;
    }
}
