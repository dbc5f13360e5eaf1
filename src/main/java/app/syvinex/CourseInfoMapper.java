/*
 * Copies course data from channel-page and search-result beans into display beans field by field,
 * with fixed defaults for fields the sources lack. Each method builds a fresh target and returns
 * it even for a null source. All copying sits in one try block that swallows any exception, so a
 * failure midway returns a partly filled target: fields set before the throw keep their values and
 * later ones stay at their defaults. The two search-result variants differ only in what feeds the
 * profile.
 */
package app.syvinex;

import android.text.TextUtils;

import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseTag;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象转换工具
 * <p>
 * 将 {@link ChannelPageItemInfo}, {@link SearchResultItemInfo} 转换为 {@link MetaInfo}
 * 或 {@link LiveCourseBoothInfo}
 */

public class CourseInfoMapper {

    /**
     * Builds a live booth bean from a channel item. The teacher image reuses the course cover URL.
     * The teacher name, forward URL, lecture id, booked count and actual begin and end times are
     * always reset to empty or zero rather than read from the source.
     */
    public static LiveCourseBoothInfo toBoothInfo(ChannelPageItemInfo source) {
        LiveCourseBoothInfo target = new LiveCourseBoothInfo();
        if (source != null) {
            try {
                target.setTitle(source.getTitle());
                target.setLiveBegin(source.getLiveBegin());
                // 直播状态
                target.setLiveStatus(source.getState());
                target.setCoverUrl(source.getImageUrl());
                target.setBuyOrNot(source.isBuyOrNot());
                // 课程id
                target.setId(source.getId());
                // 课程描述
                target.setIntroduction(source.getIntroduction());
                target.setPrice(source.getPrice());
                target.setPriceType(source.getPriceType());
                // If building this BigDecimal throws, the catch below skips all later assignments,
                // so visual, watch counts, duration and the teacher defaults stay unset.
                target.setSalePrice(new BigDecimal(source.getSalePrice()));
                target.setVipPrice(source.getVipPrice());
                target.setVisual(source.getVisual());

                target.setWatchedNo(source.getWatchedNo());
                target.setWatchingNo(source.getWatchingNo());
                target.setDuration(source.getDuration());

                // 特殊字段赋值
                // 老师名称
                target.setTeacherName("");
                // 老师图像url
                target.setTeacherUrl(source.getImageUrl());
                target.setForwardUrl("");
                target.setLectureId(0);

                target.setActualBegin(0L);
                target.setBookedNo(0);
                target.setActualEnd(0L);
            } catch (Exception e) {
                // ignore
            }
        }
        return target;
    }

    /**
     * Maps a channel item into a MetaInfo. The course id goes into both metaKey and id, the cover
     * into both image fields, and the introduction into both profile and subtitle. Duration and
     * floor id are fixed at 0.
     */
    public static MetaInfo toMetaFromChannelItem(ChannelPageItemInfo source) {
        MetaInfo target = new MetaInfo();
        if (source != null) {
            try {
                target.setBuyCount(source.getBuyCount());
                target.setChosen(source.getChosen());
                target.setBuyOrNot(source.isBuyOrNot());
                target.setMetaKey(source.getId());
                // 课程类型
                target.setMetaType(source.getCourseType());
                // 时长，默认 0
                target.setDuration(0);
                // 标签
                List<String> list = new ArrayList<>();
                // Tags with empty names are skipped. A null tag list gives an empty list.
                if (source.getCourseTags() != null) {
                    // A null entry in the tag list throws here, and the catch then leaves course
                    // tags and every later field unset.
                    for (CourseTag tag : source.getCourseTags()) {
                        // TextUtils.isEmpty treats null and "" alike, so both kinds of name are
                        // skipped.
                        if (!TextUtils.isEmpty(tag.getName())) {
                            list.add(tag.getName());
                        }
                    }
                }
                // The list is set even when no tag qualifies, so a channel item gives an empty
                // list rather than null.
                target.setCourseTagsList(list);
                // 所在楼层 ID,默认为 0
                target.setFloorId(0);
                // 热搜排序位置
                target.setHotTop(source.getHotTop());
                // 课程ID
                target.setId(source.getId());
                // 课程封面图
                target.setImgUrl(source.getImageUrl());
                target.setImgUrl2(source.getImageUrl());
                // 上新排序
                target.setLatest(source.getLatest());
                // 累计学习人数
                target.setLearnNum(source.getLearnCount());
                // 是否特惠
                target.setLimitEnjoy(source.isLimitEnjoy());
                // 课程原价
                target.setPrice(source.getPrice() + "");
                // 课程原价
                target.setNormalPrice(new BigDecimal(source.getPrice()));
                // 价格类型
                target.setPriceType(source.getPriceType());
                // 课程副标题
                target.setProfile(source.getIntroduction());
                // 课程现价
                target.setSalePrice(new BigDecimal(source.getSalePrice()));
                // 在售状态
                target.setStatus(source.getState());
                // 课程副标题
                target.setSubTitle(source.getIntroduction());
                // 特权可见状态
                target.setVisual(source.getVisual());
                target.setVipPrice(source.getVipPrice() + "");
                target.setTitle(source.getTitle());
                // Only the first lecturer is used. With no lecturers, both name and photo become
                // empty strings; a blank name or photo on the first lecturer also becomes an empty
                // string.
                if (source.getLecturers() == null || source.getLecturers().size() == 0) {
                    target.setTeacherName("");
                    target.setTeacherPhoto("");
                } else if (source.getLecturers().get(0) != null) {
                    if (!TextUtils.isEmpty(source.getLecturers().get(0).getName())) {
                        target.setTeacherName(source.getLecturers().get(0).getName());
                    } else {
                        target.setTeacherName("");
                    }
                    if (!TextUtils.isEmpty(source.getLecturers().get(0).getPhoto())) {
                        target.setTeacherPhoto(source.getLecturers().get(0).getPhoto());
                    } else {
                        target.setTeacherPhoto("");
                    }
                }
                // Teacher job has no source field here and is always empty.
                target.setTeacherJob("");
            } catch (Exception e) {
                // ignore
            }
        }
        return target;
    }

    /**
     * Same field mapping as the channel-item version, but metaType comes from type, the cover from
     * imgUrl, and both profile and subtitle from subTitle. Course tags are passed through as
     * given, with no filtering of empty names.
     */
    public static MetaInfo toMetaFromSearchResult(SearchResultItemInfo source) {
        MetaInfo target = new MetaInfo();
        if (source != null) {
            try {
                target.setBuyCount(source.getBuyCount());
                target.setChosen(source.getChosen());
                target.setBuyOrNot(source.isBuyOrNot());
                target.setMetaKey(source.getId());
                // 课程类型
                target.setMetaType(source.getType());
                // 时长，默认 0
                target.setDuration(0);
                // 标签
                target.setCourseTagsList(source.getCourseTags());
                // 所在楼层 ID,默认为 0
                target.setFloorId(0);
                // 热搜排序位置
                target.setHotTop(source.getHotTop());
                // 课程ID
                target.setId(source.getId());
                // 课程封面图
                target.setImgUrl(source.getImgUrl());
                target.setImgUrl2(source.getImgUrl());
                // 上新排序
                target.setLatest(source.getLatest());
                // 累计学习人数
                target.setLearnNum(source.getLearnCount());
                // 是否特惠
                target.setLimitEnjoy(source.isLimitEnjoy());
                // 课程原价
                target.setPrice(source.getPrice() + "");
                // 课程原价
                target.setNormalPrice(new BigDecimal(source.getPrice()));
                // 价格类型
                target.setPriceType(source.getPriceType());
                // 课程副标题
                target.setProfile(source.getSubTitle());
                // 课程现价
                target.setSalePrice(new BigDecimal(source.getSalePrice()));
                // 在售状态
                target.setStatus(source.getState());
                // 课程副标题
                target.setSubTitle(source.getSubTitle());
                // 特权可见状态
                target.setVisual(source.getVisual());
                target.setVipPrice(source.getVipPrice() + "");
                target.setTitle(source.getTitle());
                // Search results supply no lecturer photo, so the photo is always empty; lecturers
                // here are plain strings, and only the first becomes the teacher name.
                target.setTeacherPhoto("");
                if (source.getLecturers() == null || source.getLecturers().size() == 0) {
                    target.setTeacherName("");
                } else {
                    // The empty-list check comes before get(0), so a list of size 0 gives an empty
                    // name instead of an exception that would leave teacherJob unset.
                    target.setTeacherName(source.getLecturers().get(0));
                }
                target.setTeacherJob("");
            } catch (Exception e) {
                // ignore
            }
        }
        return target;
    }

    /**
     * Identical to toMetaFromSearchResult except that profile comes from the introduction instead
     * of the subtitle, so the target carries both texts separately.
     */
    public static MetaInfo toMetaFromSearchResultIntro(SearchResultItemInfo source) {
        MetaInfo target = new MetaInfo();
        if (source != null) {
            try {
                target.setBuyCount(source.getBuyCount());
                target.setChosen(source.getChosen());
                target.setBuyOrNot(source.isBuyOrNot());
                target.setMetaKey(source.getId());
                // 课程类型
                target.setMetaType(source.getType());
                // 时长，默认 0
                target.setDuration(0);
                // 标签
                target.setCourseTagsList(source.getCourseTags());
                // 所在楼层 ID,默认为 0
                target.setFloorId(0);
                // 热搜排序位置
                target.setHotTop(source.getHotTop());
                // 课程ID
                target.setId(source.getId());
                // 课程封面图
                target.setImgUrl(source.getImgUrl());
                target.setImgUrl2(source.getImgUrl());
                // 上新排序
                target.setLatest(source.getLatest());
                // 累计学习人数
                target.setLearnNum(source.getLearnCount());
                // 是否特惠
                target.setLimitEnjoy(source.isLimitEnjoy());
                // 课程原价
                target.setPrice(source.getPrice() + "");
                // 课程原价
                target.setNormalPrice(new BigDecimal(source.getPrice()));
                // 价格类型
                target.setPriceType(source.getPriceType());
                // 课程简介
                target.setProfile(source.getIntroduction());
                // 课程现价
                target.setSalePrice(new BigDecimal(source.getSalePrice()));
                // 在售状态
                target.setStatus(source.getState());
                // 课程副标题
                target.setSubTitle(source.getSubTitle());
                // 特权可见状态
                target.setVisual(source.getVisual());
                target.setVipPrice(source.getVipPrice() + "");
                target.setTitle(source.getTitle());
                target.setTeacherPhoto("");
                if (source.getLecturers() == null || source.getLecturers().size() == 0) {
                    target.setTeacherName("");
                } else {
                    target.setTeacherName(source.getLecturers().get(0));
                }
                target.setTeacherJob("");
            } catch (Exception e) {
                // ignore
            }
        }
        return target;
    }

}
