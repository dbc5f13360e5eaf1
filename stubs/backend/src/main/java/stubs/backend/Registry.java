// Backend stand-in: the one place where the handler classes are registered (one line a handler).
package stubs.backend;

final class Registry {

    private Registry() {
    }

    static void registerAll(Routes routes) {
        routes.add(new stubs.backend.account.ConfigApiHandler());
        routes.add(new stubs.backend.account.AccountApiHandler());
        routes.add(new stubs.backend.home.HomeApiHandler());
        routes.add(new stubs.backend.exams.ExamApiHandler());
        routes.add(new stubs.backend.exams.ExaminationApiHandler());
        routes.add(new stubs.backend.exams.StudyApiHandler());
        routes.add(new stubs.backend.exams.PassTaskApiHandler());
        routes.add(new stubs.backend.home.UserApiHandler());
        routes.add(new stubs.backend.home.PolicyApiHandler());
        routes.add(new stubs.backend.home.OrderApiHandler());
        routes.add(new stubs.backend.base.IpLookupHandler());
        routes.add(new stubs.backend.courses.CourseApiHandler());
        routes.add(new stubs.backend.courses.VideoApiHandler());
        routes.add(new stubs.backend.home.DiscoveryApiHandler());
        routes.add(new stubs.backend.live.LiveRoomApiHandler());
        routes.add(new stubs.backend.live.LiveApiHandler());
        routes.add(new stubs.backend.live.LiveIMApiHandler());
        routes.add(new stubs.backend.services.DigUploadHandler());
        routes.add(new stubs.backend.services.PushApiHandler());
        routes.add(new stubs.backend.services.CmqApiHandler());
        routes.add(new stubs.backend.wallet.WalletSdkApiHandler());
        routes.add(new stubs.backend.wallet.PayCenterPageHandler());
        routes.add(new stubs.backend.web.AuthorityApiHandler());
        routes.add(new stubs.backend.web.VrApiHandler());
        routes.add(new stubs.backend.web.RtcSigApiHandler());
        routes.add(new stubs.backend.books.BookApiHandler());
        routes.add(new stubs.backend.courses.ChatApiHandler());
        routes.add(new stubs.backend.live.LiveVideoApiHandler());
        routes.add(new stubs.backend.services.SalvageApiHandler());
        routes.add(new stubs.backend.training.IntellectTrainingHandler());
        routes.add(new stubs.backend.training.SkilledTrainingHandler());
        routes.add(new stubs.backend.training.ApproveTrainingHandler());
        routes.add(new stubs.backend.training.AudioServiceHandler());
        routes.add(new stubs.backend.training.TrainingRoomHandler());
        routes.add(new stubs.backend.live.VRGuideLiveApiHandler());
        routes.add(new stubs.backend.training.SpeechHandler());
        routes.add(new stubs.backend.live.LiveQuestionApiHandler());
        routes.add(new stubs.backend.live.LotteryApiHandler());
    }
}
