package com.galvonex.robot.abs;

import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.dao.RobotDao;

import java.util.Collections;
import java.util.List;

/**
 * Answer of a robot lookup by id: the first robot is stored with the group's robots and handed to
 * onRobotLoaded. An empty answer changes nothing.
 */
public abstract class RobotListCallback extends ToastResponseCallback<List<RobotCtoModel>> {

    private final String groupId;

    public RobotListCallback(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void onSuccess(List<RobotCtoModel> robots) {
        super.onSuccess(robots);
        if (robots == null || robots.isEmpty() || robots.get(0) == null) {
            return;
        }
        final RobotCtoModel robot = robots.get(0);
        ConcernExecutor.getDbThreadPool().submit(() -> RobotDao.saveRobots(groupId, Collections.singletonList(robot)));
        onRobotLoaded(robot);
    }

    protected abstract void onRobotLoaded(RobotCtoModel robot);
}
