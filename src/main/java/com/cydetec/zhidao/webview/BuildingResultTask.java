/*
 * Runnable holding a picked building's name, id and type. When run, the activity puts them into a
 * RESULT_OK intent and finishes, so the screen that launched it receives the choice.
 */
package com.cydetec.zhidao.webview;

class BuildingResultTask implements Runnable {
    final JsBridge bridge;
    final String buildingName, buildingId;
    final int buildingType;

    public BuildingResultTask(JsBridge bridge, String buildingName, String buildingId, int buildingType) {
        this.bridge = bridge;
        this.buildingName = buildingName;
        this.buildingId = buildingId;
        this.buildingType = buildingType;
    }

    @Override
    public void run() {
        bridge.activity.returnBuildingResult(buildingName, buildingId, buildingType);
    }
}
