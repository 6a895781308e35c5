/*
 * The three treat kinds, each drawn through PetColors.drawableFor.
 */
package treats;

public enum Treat {
    Cone,
    Ice,
    Juice
}
