package app.image.result

/**
 * Base type of the image results.
 *
 * @see SuccessResult
 * @see ErrorResult
 */
sealed class ImageResult
