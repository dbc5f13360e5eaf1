/*
 * Registers the training module's routes: seven activity classes, all but one under two uri forms,
 * plus one static method found by name on TrainingRouteInit. RouteTableMappingFiller adapts these
 * inserts to the cell table that Router.registerModules passes in.
 */
package com.cydetec.router2;

import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.intellect.page.ApproveTrainingActivity;
import com.ke.training.intellect.page.CalneLioTrainingActivity;
import com.ke.training.intellect.page.CalneLioTrainingExamActivity;
import com.ke.training.intellect.page.CalneLioTrainingExamV2Activity;
import com.ke.training.intellect.page.IntellectTrainingActivity;
import com.ke.training.intellect.page.SkilledTrainingActivity;

import java.lang.reflect.Method;

import training2.TrainingRouteInit;

/**
 * 模块名: training
 * The training module's routes, as its @Route annotations name them; registered by LJRouter.initRouter
 * (Router.registerModules("training")).
 */
public class TrainingRouteTableHelper implements RouteTableHelper {

    @Override
    public void fillMapping(RouteTable table) {
        // Activities
        table.insert("zdapp://zhidao/intellect/training/room", IntellectTrainingActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/intellect/training/room", IntellectTrainingActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/training/live", TrainingRoomActivity.class, false, 0);
        table.insert("zdapp://zhidao/approve/training/room", ApproveTrainingActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/approve/training/room", ApproveTrainingActivity.class, false, 0);
        table.insert("zdapp://zhidao/skill/training/room", SkilledTrainingActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/skill/training/room", SkilledTrainingActivity.class, false, 0);
        // The house room, v1 exam and exam uris share a prefix but end at different nodes, so each
        // finds only its own activity.
        table.insert("zdapp://zhidao/skill/house/training/room", CalneLioTrainingActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/skill/house/training/room", CalneLioTrainingActivity.class, false, 0);
        table.insert("zdapp://zhidao/skill/house/training/v1/exam/room", CalneLioTrainingExamActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/skill/house/training/v1/exam/room", CalneLioTrainingExamActivity.class, false, 0);
        table.insert("zdapp://zhidao/skill/house/training/exam/room", CalneLioTrainingExamV2Activity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/skill/house/training/exam/room", CalneLioTrainingExamV2Activity.class, false, 0);
        // Methods
        for (Method method : TrainingRouteInit.class.getDeclaredMethods()) {
            if (method.getName().equals("initTraining")) {
                // Type 2 marks a static-method route, reached through call() or navigate.
                table.insert("zhidao://zhidaovip.com/init/training", method, false, 2);
            }
        }
    }

    @Override
    public void fillMapping(com.cydetec.router2.table.RouteTable table) {
        com.cydetec.router2.table.RouteTableMappingFiller.fill(this, table);
    }
}
