package live.base;

public interface ActivityRef {
}
