// Stand-in for share_plus's Share (its activity and context), read by app.stream.TaskRunner case 0; only the two fields read there.
package app.stream;

public class ShareContext {
    public Object activity;
    public Object appContext;
}
