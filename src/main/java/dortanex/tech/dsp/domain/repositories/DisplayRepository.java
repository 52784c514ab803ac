/*
 * Maps a rotation value to an orientation integer.
 */
package dortanex.tech.dsp.domain.repositories;

public interface DisplayRepository {
    int getOrientation(int rotation);
}
