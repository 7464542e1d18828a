package com.st.stm32cube.ide.mcu.externaltools;

/**
 * An external tool registered with the plug-in.
 */
public interface IMCUExternalTool
{
  /**
   * @return the tool's identifier.
   */
  String getIdentifier();

  /**
   * @return the tool type, such as Tool_Compiler.
   */
  String getTool();

  /**
   * @return where the tool lives.
   */
  String getLocation();
}
