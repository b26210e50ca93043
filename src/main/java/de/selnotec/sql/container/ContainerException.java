package de.selnotec.sql.container;

import de.selnotec.exception.CustomRuntimeException;

/**
 * Unchecked error in handling a container, e.g. an unknown column or a wrong value class.
 */
public class ContainerException
	extends CustomRuntimeException {

		public ContainerException(String message) {
			super(message);
		}
}
