package de.elvetor.service.base;

/**
 * Stand-in for the outside framework's service exception: the checked exception a GUI operation
 * may throw from execute.
 */
public class ServiceException extends Exception {
}
