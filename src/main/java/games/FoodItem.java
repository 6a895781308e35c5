package games;

/**
 * One food on the wheel: its image, and whether the neko eats it.
 */
public final class FoodItem {
    public final int imageRes;
    public final boolean good;

    public FoodItem(int imageRes, boolean good) {
        this.imageRes = imageRes;
        this.good = good;
    }
}
