package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

/** The user's growth sign-in, as ExamApiClient.fetchGrowthSign hands it on (nothing reads its fields). */
public class GrowthSign implements Serializable {
}
