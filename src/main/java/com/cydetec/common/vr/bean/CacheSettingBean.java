/*
 * Mutable holder tree for the VR page's cache settings. The top level splits into a ConfigBean of
 * cache limits and rendering switches and a DataBean for one cached house. The DataBean nests a
 * CacheBean, with an animation file URL and a panorama list of six-face entries, and an
 * InitialBean, with field of view, latitude, longitude, position and a quaternion. Every level is
 * a private field with a plain getter and setter that neither validates nor copies, so the tree
 * holds exactly what was put in. Nested classes are static, so each can be created on its own.
 */
package com.cydetec.common.vr.bean;

import java.util.List;

/**
 * The VR page's cache settings (config: sizes, times, native rendering switches) and the cached
 * house (data: work code, panorama cube faces, initial view), as the page hands them over (JSON).
 */
public class CacheSettingBean {
    /**
     * Both halves are null until set; readers must check before walking into them.
     */
    private ConfigBean config;
    private DataBean data;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        // Replaces the whole config object; nothing merges it with the one held before.
        this.config = config;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class ConfigBean {
        /**
         * max_size is an int and max_time a long, so the time allows values beyond the int range;
         * both are 0 when absent.
         */
        private int max_size;
        private long max_time;
        /**
         * false when absent, so caching stays off unless the data sets it.
         */
        private boolean android_cache_enable;
        /**
         * Wraps one string, android; null when the data carries no tag.
         */
        private CacheTagBean cache_tag;
        private int android_cache_delay_loading_time_ms;
        /**
         * The three navive_render switches are false, and the two fade-out values 0, when absent.
         */
        private boolean navive_render_enable;
        private int navive_render_fade_out_time;
        /**
         * Two fade-out values exist side by side, one with _ms and one without; nothing here
         * converts between them.
         */
        private int navive_render_fade_out_time_ms;
        private boolean navive_render_title_enable;

        public int getMax_size() {
            return max_size;
        }

        public void setMax_size(int max_size) {
            this.max_size = max_size;
        }

        public long getMax_time() {
            return max_time;
        }

        public void setMax_time(long max_time) {
            this.max_time = max_time;
        }

        public boolean isAndroid_cache_enable() {
            return android_cache_enable;
        }

        public void setAndroid_cache_enable(boolean android_cache_enable) {
            this.android_cache_enable = android_cache_enable;
        }

        public CacheTagBean getCache_tag() {
            return cache_tag;
        }

        public void setCache_tag(CacheTagBean cache_tag) {
            this.cache_tag = cache_tag;
        }

        public int getAndroid_cache_delay_loading_time_ms() {
            return android_cache_delay_loading_time_ms;
        }

        public void setAndroid_cache_delay_loading_time_ms(int android_cache_delay_loading_time_ms) {
            this.android_cache_delay_loading_time_ms = android_cache_delay_loading_time_ms;
        }

        public boolean isNavive_render_enable() {
            return navive_render_enable;
        }

        public void setNavive_render_enable(boolean navive_render_enable) {
            this.navive_render_enable = navive_render_enable;
        }

        public int getNavive_render_fade_out_time() {
            return navive_render_fade_out_time;
        }

        public void setNavive_render_fade_out_time(int navive_render_fade_out_time) {
            this.navive_render_fade_out_time = navive_render_fade_out_time;
        }

        public int getNavive_render_fade_out_time_ms() {
            return navive_render_fade_out_time_ms;
        }

        public void setNavive_render_fade_out_time_ms(int navive_render_fade_out_time_ms) {
            this.navive_render_fade_out_time_ms = navive_render_fade_out_time_ms;
        }

        public boolean isNavive_render_title_enable() {
            return navive_render_title_enable;
        }

        public void setNavive_render_title_enable(boolean navive_render_title_enable) {
            this.navive_render_title_enable = navive_render_title_enable;
        }

        public static class CacheTagBean {
            private String android;

            public String getAndroid() {
                return android;
            }

            public void setAndroid(String android) {
                this.android = android;
            }
        }
    }

    public static class DataBean {
        /**
         * The three codes and the title are kept as plain strings with no format checks.
         */
        private String work_code;
        private String union_work_code;
        private String union_plan_code;
        private String house_title;
        /**
         * cache and initial are null when absent, like every object field in this tree.
         */
        private CacheBean cache;
        private InitialBean initial;

        public String getWork_code() {
            return work_code;
        }

        public void setWork_code(String work_code) {
            this.work_code = work_code;
        }

        public String getUnion_work_code() {
            return union_work_code;
        }

        public void setUnion_work_code(String union_work_code) {
            this.union_work_code = union_work_code;
        }

        public String getUnion_plan_code() {
            return union_plan_code;
        }

        public void setUnion_plan_code(String union_plan_code) {
            this.union_plan_code = union_plan_code;
        }

        public String getHouse_title() {
            return house_title;
        }

        public void setHouse_title(String house_title) {
            this.house_title = house_title;
        }

        public CacheBean getCache() {
            return cache;
        }

        public void setCache(CacheBean cache) {
            this.cache = cache;
        }

        public InitialBean getInitial() {
            return initial;
        }

        public void setInitial(InitialBean initial) {
            // Replaces the initial view wholesale; setting null removes it.
            this.initial = initial;
        }

        public static class CacheBean {
            /**
             * Stored as given; nothing here checks that it is a URL.
             */
            private String animation_file_url;
            private PanoramaBean panorama;

            public String getAnimation_file_url() {
                return animation_file_url;
            }

            public void setAnimation_file_url(String animation_file_url) {
                this.animation_file_url = animation_file_url;
            }

            /**
             * null when the cache has no panorama, so getPanorama().getList() needs a check first.
             */
            public PanoramaBean getPanorama() {
                return panorama;
            }

            public void setPanorama(PanoramaBean panorama) {
                this.panorama = panorama;
            }

            public static class PanoramaBean {
                /**
                 * One ListBean per entry; getList returns the stored list itself, so a caller's
                 * changes alter this bean.
                 */
                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                public static class ListBean {
                    /**
                     * Six strings, one per cube face; any face missing from the data stays null.
                     */
                    private String left;
                    private String right;
                    private String front;
                    private String back;
                    private String up;
                    private String down;

                    public String getLeft() {
                        return left;
                    }

                    public void setLeft(String left) {
                        this.left = left;
                    }

                    public String getRight() {
                        return right;
                    }

                    public void setRight(String right) {
                        this.right = right;
                    }

                    public String getFront() {
                        return front;
                    }

                    public void setFront(String front) {
                        this.front = front;
                    }

                    public String getBack() {
                        return back;
                    }

                    public void setBack(String back) {
                        this.back = back;
                    }

                    public String getUp() {
                        return up;
                    }

                    public void setUp(String up) {
                        this.up = up;
                    }

                    public String getDown() {
                        return down;
                    }

                    public void setDown(String down) {
                        // Like the other faces, takes any string, including null or empty.
                        this.down = down;
                    }
                }
            }
        }

        public static class InitialBean {
            /**
             * fov is an int, so it holds whole values only. latitude and longitude are doubles
             * that default to 0.0, which can't be told apart from a real zero.
             */
            private int fov;
            private double latitude;
            private double longitude;
            /**
             * A list of boxed Doubles, so the list and each element can be null; its length isn't
             * checked here.
             */
            private List<Double> position;
            private QuaternionBean quaternion;

            public int getFov() {
                return fov;
            }

            public void setFov(int fov) {
                this.fov = fov;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public List<Double> getPosition() {
                return position;
            }

            public void setPosition(List<Double> position) {
                this.position = position;
            }

            public QuaternionBean getQuaternion() {
                return quaternion;
            }

            public void setQuaternion(QuaternionBean quaternion) {
                this.quaternion = quaternion;
            }

            public static class QuaternionBean {
                /**
                 * All four components are 0.0 when absent; a rotation quaternion normally has
                 * length 1, so consumers can spot a missing value by its zero length.
                 */
                private double x;
                private double y;
                private double z;
                private double w;

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public double getZ() {
                    return z;
                }

                public void setZ(double z) {
                    this.z = z;
                }

                public double getW() {
                    return w;
                }

                /**
                 * Setters do no normalisation; setting w alone leaves x, y and z as they were.
                 */
                public void setW(double w) {
                    this.w = w;
                }
            }
        }
    }
}
