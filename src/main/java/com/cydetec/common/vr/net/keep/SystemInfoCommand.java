/*
 * Builds the device-state message for the keep-alive connection as nested beans: the command holds
 * a DataBean, which holds one bean each for network quality, network type, battery and memory.
 * Every level has its own builder, which writes into a single instance created along with it, and
 * build() hands back that instance. toString() serialises the whole tree with Gson, which uses the
 * field names as JSON keys, so renaming any field changes what is sent.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;

/**
 * Keep-alive message: the device's state (network quality and type, battery, memory), sent with
 * each ping.
 */
public class SystemInfoCommand {
    private String event;
    private DataBean data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Builder {
        private final SystemInfoCommand command = new SystemInfoCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder data(DataBean data) {
            command.data = data;
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, so later builder calls still
         * change it.
         */
        public SystemInfoCommand build() {
            return command;
        }
    }

    public static class DataBean {
        /**
         * These names are the JSON keys exactly as written, so net_quality and the other
         * snake_case names must keep their spelling.
         */
        private NetQualityBean net_quality;
        private NetTypeBean net_type;
        private BatteryBean battery;
        private MemoryBean memory;

        public static DataBuilder newBuilder() {
            return new DataBuilder();
        }

        public static class DataBuilder {
            private final DataBean data = new DataBean();

            /**
             * A part that is never set stays null, and Gson leaves it out of the JSON entirely.
             */
            public DataBuilder net_quality(NetQualityBean value) {
                data.net_quality = value;
                return this;
            }

            public DataBuilder net_type(NetTypeBean value) {
                data.net_type = value;
                return this;
            }

            public DataBuilder battery(BatteryBean value) {
                data.battery = value;
                return this;
            }

            public DataBuilder memory(MemoryBean value) {
                data.memory = value;
                return this;
            }

            public DataBean build() {
                return data;
            }
        }

        public static class NetQualityBean {
            /**
             * A primitive double, so a score that was never set is sent as 0.0 rather than left
             * out.
             */
            private double score;

            public static ValueBuilder newBuilder() {
                return new ValueBuilder();
            }

            public static class ValueBuilder {
                private final NetQualityBean bean = new NetQualityBean();

                public ValueBuilder score(double score) {
                    bean.score = score;
                    return this;
                }

                public NetQualityBean build() {
                    return bean;
                }
            }
        }

        public static class NetTypeBean {
            private String type;

            public static ValueBuilder newBuilder() {
                return new ValueBuilder();
            }

            public static class ValueBuilder {
                private final NetTypeBean bean = new NetTypeBean();

                public ValueBuilder type(String type) {
                    bean.type = type;
                    return this;
                }

                public NetTypeBean build() {
                    return bean;
                }
            }
        }

        public static class BatteryBean {
            /**
             * A primitive int, so the battery value is always present in the JSON, as 0 when it
             * was not set.
             */
            private int leave;

            public static ValueBuilder newBuilder() {
                return new ValueBuilder();
            }

            public static class ValueBuilder {
                private final BatteryBean bean = new BatteryBean();

                public ValueBuilder leave(int leave) {
                    bean.leave = leave;
                    return this;
                }

                public BatteryBean build() {
                    return bean;
                }
            }
        }

        public static class MemoryBean {
            /**
             * Sent under the key leave, like BatteryBean's field, but as a string value rather
             * than a number.
             */
            private String leave;
            /**
             * A primitive, so 0.0 appears in the JSON when used() was never called.
             */
            private double used;

            public static ValueBuilder newBuilder() {
                return new ValueBuilder();
            }

            public static class ValueBuilder {
                private final MemoryBean bean = new MemoryBean();

                public ValueBuilder leave(String leave) {
                    bean.leave = leave;
                    return this;
                }

                public ValueBuilder used(double used) {
                    bean.used = used;
                    return this;
                }

                public MemoryBean build() {
                    return bean;
                }
            }
        }
    }
}
