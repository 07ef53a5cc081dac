package c.a.h;

/**
 * Stand-in for the reactive library's consumer: takes one value.
 */
public interface c_2<T> {
    void accept(T t);
}
