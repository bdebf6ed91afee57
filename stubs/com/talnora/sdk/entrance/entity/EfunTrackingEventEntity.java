// Stand-in for the SDK's tracking event, built with its TrackingEventBuilder.
package com.talnora.sdk.entrance.entity;

public class EfunTrackingEventEntity {
    private final String event;
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    private final int trackingChannel;

    private EfunTrackingEventEntity(TrackingEventBuilder builder) {
        event = builder.event;
        userId = builder.userId;
        roleId = builder.roleId;
        roleName = builder.roleName;
        serverId = builder.serverId;
        serverName = builder.serverName;
        trackingChannel = builder.trackingChannel;
    }

    public String getEvent() {
        return event;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return event + " user=" + userId + " role=" + roleId + ";" + roleName + " server=" + serverId + ";" + serverName + " channel=" + trackingChannel;
    }

    public static class TrackingEventBuilder {
        private final String event;
        private String userId;
        private String roleId;
        private String roleName;
        private String serverId;
        private String serverName;
        private int trackingChannel;

        public TrackingEventBuilder(String event) {
            this.event = event;
        }

        public TrackingEventBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public TrackingEventBuilder setRoleInfo(String roleId, String roleName) {
            this.roleId = roleId;
            this.roleName = roleName;
            return this;
        }

        public TrackingEventBuilder setServerInfo(String serverId, String serverName) {
            this.serverId = serverId;
            this.serverName = serverName;
            return this;
        }

        public TrackingEventBuilder setTrackingChannel(int trackingChannel) {
            this.trackingChannel = trackingChannel;
            return this;
        }

        public EfunTrackingEventEntity build() {
            return new EfunTrackingEventEntity(this);
        }
    }
}
