package live.callback2;

import com.ke.live.controller.OnLiveNodeListener;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.framework.core.video.config.PusherConfig;

/**
 * 直播关键节点监听的空实现，子类按需覆盖
 */
public abstract class LiveNodeListenerAdapter implements OnLiveNodeListener {

    /**
     * 获取用户权限信息成功
     */
    @Override
    public void onLoadPermissionSuccess(UserPermission userPermission) {

    }

    /**
     * 加载权限失败
     */
    @Override
    public void onLoadPermissionError() {

    }

    /**
     * 即将进入房间
     */
    @Override
    public void onEnterRoomBefore() {

    }

    /**
     * 获取直播基础配置信息
     */
    @Override
    public void loadPrepareConfigSuccess(LivePrepareConfig prepareConfig) {

    }

    /**
     * 加载直播基础配置失败
     */
    @Override
    public void loadPrepareConfigError(int errCode, String errMsg) {

    }

    /**
     * 开启直播成功
     */
    @Override
    public void onStartLiveSuccess(LiveInfo liveInfo) {

    }
    /**
     * 开启直播失败
     */
    @Override
    public void onStartLiveError(int errCode, String errMsg) {

    }

    /**
     * 推流信息加载成功
     */
    @Override
    public void loadPusherConfigSuccess(PusherConfig pusherConfig) {

    }
    /**
     * 加载推流信息失败
     */
    @Override
    public void loadPusherConfigError(int errCode, String errMsg) {

    }

    /**
     * 即将走入 CDN 播放模式
     */
    @Override
    public void onCDNBefore() {

    }

    /**
     * 申请连麦失败
     */
    @Override
    public void onApplyJoinGroupFail(int errCode, String msg) {

    }
}
