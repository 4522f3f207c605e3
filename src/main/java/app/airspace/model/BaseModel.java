package app.airspace.model;

/**
 * Base of the airspace models (AirspaceModel).
 */
public abstract class BaseModel {
}
