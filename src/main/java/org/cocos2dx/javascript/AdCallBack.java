package org.cocos2dx.javascript;

/**
 * Forwards ad events to the script side. Each method builds a call on OSUtilsAdCallBackInst and
 * hands it to AppActivity.callJsFun. Every string argument goes through jsStr before it is placed
 * between quotes.
 */
public class AdCallBack
{
    /**
     * Escapes a string so it can sit inside a quoted script literal. A null input returns the bare
     * word null, so callers that quote it pass the four-letter string 'null' rather than a null
     * value.
     */
    private static String jsStr(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
    //请求广告回调
    public static void onAdReq(String err) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onAdReq('%s')", jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    //请求广告拉取失败或播放错误
    public static void onError(String index, String err) {
        // Each argument is escaped on its own, so a quote in err cannot end the literal and shift
        // index into the wrong parameter.
        String jsbuf = String.format("OSUtilsAdCallBackInst.onError('%s' , '%s')", jsStr(index), jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    //广告加载完成
    public static void onLoad(String index) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onLoad('%s')", jsStr(index));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onSkip(String index) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onSkip('%s')", jsStr(index));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onTimeOver(String index) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onTimeOver('%s')", jsStr(index));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onVerify(String index, String trans_id, String reward_name, String reward_amount) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onVerify('%s' , '%s' , '%s' , '%s')", jsStr(index), jsStr(trans_id), jsStr(reward_name), jsStr(reward_amount));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onShow(String index, int nrewardStatus) {
        // nrewardStatus is an int and goes in unquoted, so the script receives a number, not a
        // string.
        String jsbuf = String.format("OSUtilsAdCallBackInst.onShow('%s' ,%s)", jsStr(index), nrewardStatus);
        AppActivity.callJsFun(jsbuf);
    }

    public static void onClicked(String index, int nrewardStatus) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onClicked('%s' ,%s)", jsStr(index), nrewardStatus);
        AppActivity.callJsFun(jsbuf);
    }

    public static void onClose(String index) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onClose('%s')", jsStr(index));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onTimeout(String index) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onTimeout('%s')", jsStr(index));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onDownload(String index, String err) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onDownload('%s' , '%s')", jsStr(index), jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onInstalled(String index, String err) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onInstalled('%s' , '%s')", jsStr(index), jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onDownloadPaused(String index, String err) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onDownloadPaused('%s' , '%s')", jsStr(index), jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onDownloadFailed(String index, String err) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onDownloadFailed('%s' , '%s')", jsStr(index), jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onDownloadFinished(String index, String err) {
        String jsbuf = String.format("OSUtilsAdCallBackInst.onDownloadFinished('%s' , '%s')", jsStr(index), jsStr(err));
        AppActivity.callJsFun(jsbuf);
    }

    public static void onClickCancel() {
        String jsbuf = "OSUtilsAdCallBackInst.onClickCancel()";
        AppActivity.callJsFun(jsbuf);
    }
}
