/*
 * Maps a display rotation value to an orientation by delegating to the display repository.
 */
package dortanex.tech.dsp.domain.usecases;

import dortanex.tech.dsp.domain.repositories.DisplayRepository;

public class GetOrientationUsecase {
    public int execute(int rotation, DisplayRepository displayRepository) {
        return displayRepository.getOrientation(rotation);
    }
}
