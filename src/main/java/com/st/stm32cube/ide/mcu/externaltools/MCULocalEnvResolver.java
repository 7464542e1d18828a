package com.st.stm32cube.ide.mcu.externaltools;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One resolver element of the external tools extension point.
 */
public class MCULocalEnvResolver
{
  private final IConfigurationElement element;

  /**
   * @param element
   *          the resolver element.
   */
  public MCULocalEnvResolver(IConfigurationElement element)
  {
    this.element = element;
  }

  /**
   * @return the resolver's identifier.
   */
  public String getResolverIdentifier()
  {
    return element.getAttribute("id");
  }

  /**
   * @return the resolver's GDB server environment.
   */
  public String getGdbServerEnvironment()
  {
    return element.getAttribute("gdbserver-env");
  }
}
