/*
 * Bean Validation check behind the ValidCoordinates constraint: it reads the x and y values of a
 * Coordinates object and leaves the range decision to Coordinates.isValid.
 */
package com.landetia.platform.location.validation;

import com.landetia.platform.location.Coordinates;
import com.landetia.platform.location.validation.constraints.ValidCoordinates;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class CoordinatesValidator implements ConstraintValidator<ValidCoordinates, Coordinates> {

    @Override
    public void initialize(final ValidCoordinates constraintAnnotation) {
    }

    @Override
    public boolean isValid(final Coordinates coordinates,
                           final ConstraintValidatorContext context) {
        // A null value passes here, so rejecting null is left to a separate constraint such as
        // NotNull.
        if (coordinates == null) {
            return true;
        }
        double x = coordinates.getX();
        double y = coordinates.getY();
        return Coordinates.isValid(x, y);
    }
}
