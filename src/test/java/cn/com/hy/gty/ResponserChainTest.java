/*
 * Runs three short request chains built from fixed-body steps and checks, through one shared log,
 * which steps ran, what result each got and what each next step received. The expected log says a
 * result comes from the body's code or result field. A body that is not JSON gives -1 with no
 * JSON, and a nonzero result ends its chain.
 */
package cn.com.hy.gty;

import static org.junit.Assert.assertEquals;

import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 请求链：每步的结果值，以及失败后不再执行后面的步骤 */
@RunWith(RobolectricTestRunner.class)
public class ResponserChainTest {

    /**
     * Shared by every step and listener and filled in the order they ran; the final assertion
     * compares its whole toString.
     */
    private final List<String> mLog = new ArrayList<String>();

    /** 返回固定字符串的一步，记录执行与doNext收到的上一步结果 */
    private Responser<String> step(final String key, final String body) {
        return new HTTPResponser<String>(0, key) {
            @Override
            public String excute() {
                mLog.add("run " + key);
                return body;
            }

            @Override
            public void doNext(JSONObject prev) {
                mLog.add("next " + key + " " + prev);
            }
        };
    }

    private void runChain(Responser<?>... responsers) throws InterruptedException {
        ResponserChain chain = new ResponserChain(new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
                mLog.add(responser.ResponserKey + "=" + result + (json == null ? " null" : ""));
                return true;
            }
        }, responsers);
        chain.go();
        // Polls at most 100 times at 20 ms, about two seconds, so each chain ends before the next
        // starts and the log lines never interleave.
        for (int i = 0; i < 100 && chain.isAlive(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void resultsFollowTheBodyAndTheChainStopsAfterAFailure() throws Exception {
        runChain(step("a", "{\"result\":\"0\"}"), step("b", "{\"msg\":\"x\"}"), step("c", "not json"), step("d", "{}"));
        runChain(step("e", "{\"code\":2,\"result\":\"0\"}"), step("f", "{}"));
        runChain(step("g", "{\"result\":\"-1\"}"), step("h", "{}"));

        assertEquals("[run a, a=0, next b {\"result\":\"0\"}, run b, b=0, next c {\"msg\":\"x\"}, run c, c=-1 null,"
                + " run e, e=2, run g, g=-1]", mLog.toString());
    }
}
